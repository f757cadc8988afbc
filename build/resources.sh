#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, links src/main/res with the
# libraries' res through Debian's aapt into R.java and the .ap_ that Robolectric reads.
# Usage: build/resources.sh <build directory>
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "$aars/$name" ] || { mkdir -p "$aars/$name" && unzip -qo "$aar" -d "$aars/$name"; }
done
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

resargs=()
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ] && [ ! -f "$out/aar-res/$name.unpacked" ]; then
    (cd "$out/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*') && touch "$out/aar-res/$name.unpacked"
  fi
  # constraintlayout's attrs redefine android: attributes that aapt refuses; its layouts are not used
  [ "$name" = constraintlayout ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res=$out/aar-res/$name
    if [ ! -d "$res" ]; then
      cp -r "$dir/res" "$res"
      # aapt wants <item type="id" name="x"/> where newer AARs write <id name="x"/>
      find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    resargs+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}"):com.lanretia.ladychat
ignore='!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'
for f in material_clock_display.xml material_clock_period_toggle.xml material_clock_period_toggle_land.xml \
         material_clockface_view.xml material_radial_view_group.xml material_textinput_timepicker.xml \
         material_timepicker.xml material_timepicker_dialog.xml; do
  ignore="$ignore:!$f"
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" --ignore-assets "$ignore" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.lanretia.ovulationcalendar
PROPS
