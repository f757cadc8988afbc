package com.lanretia.ovulationcalendar;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's JS engine, for tests and the start: Robolectric's WebView runs no script, so this
 * shadow runs the page's scripts in Rhino. Use it with {@code @Config(shadows = ShadowRhinoWebView.class)}.
 * See README-tests.md.
 */
@Implements(WebView.class)
public class ShadowRhinoWebView extends ShadowWebView {

    private static final String ASSETS = "file:///android_asset/";
    /** What the page touches of window and document; an element keeps what the page writes into it. */
    private static final String PRELUDE = "var window = this, elements = {}, document = {getElementById: function (id) {"
            + " return elements[id] || (elements[id] = {id: id, innerHTML: '', style: {}}); }};";
    private static final Pattern SCRIPT = Pattern.compile("<script([^>]*)>([\\s\\S]*?)</script>");
    private static final Pattern SRC = Pattern.compile("src=\"([^\"]+)\"");

    @RealObject
    private WebView view;
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    /** The loaded page's global scope; null while a page loads. */
    private Scriptable page;
    private int loads;

    @Override
    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    /**
     * A page loads later on the main looper, as on a WebView, and sees the interfaces added before
     * this call. A javascript: URL runs later in the loaded page; while a page loads it finds none
     * and is lost.
     */
    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        Handler main = new Handler(Looper.getMainLooper());
        if (url.startsWith("javascript:")) {
            Scriptable scope = page;
            if (scope != null) {
                main.post(() -> run(scope, url.substring("javascript:".length()), "javascript:"));
            }
            return;
        }
        page = null;
        int load = ++loads;
        Map<String, Object> seen = new LinkedHashMap<>(interfaces);
        if (url.startsWith(ASSETS)) {
            main.post(() -> {
                if (load == loads) {
                    open(url.substring(ASSETS.length()), seen);
                }
            });
        }
    }

    /** Runs script in the loaded page now; its result as text, or null without a page. */
    public String evaluate(String script) {
        return page == null ? null : run(page, script, "evaluate");
    }

    private void open(String path, Map<String, Object> seen) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = cx.initSafeStandardObjects();
            for (Map.Entry<String, Object> e : seen.entrySet()) {
                ScriptableObject.putProperty(scope, e.getKey(), bridge(e.getValue(), scope));
            }
            cx.evaluateString(scope, PRELUDE, "prelude", 1, null);
            page = scope;
            String dir = path.substring(0, path.lastIndexOf('/') + 1);
            Matcher m = SCRIPT.matcher(asset(path));
            while (m.find()) {
                Matcher src = SRC.matcher(m.group(1));
                boolean file = src.find();
                run(scope, file ? asset(dir + src.group(1)) : m.group(2), file ? src.group(1) : path);
            }
        } finally {
            Context.exit();
        }
    }

    private String run(Scriptable scope, String script, String name) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            return Context.toString(cx.evaluateString(scope, script, name, 1, null));
        } catch (RhinoException e) {
            // as a WebView's console: the error is shown and the page goes on
            System.err.println("page error: " + e.details() + " (" + e.sourceName() + ":" + e.lineNumber() + ")");
            return null;
        } finally {
            Context.exit();
        }
    }

    private String asset(String path) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("no asset " + path, e);
        }
    }

    /**
     * A JS object with only the target's @JavascriptInterface methods, chosen by name and argument
     * count as a WebView does. Arguments for String parameters are converted as a WebView converts
     * them; a returned Java String is a JS string.
     */
    static Scriptable bridge(Object target, Scriptable scope) {
        NativeObject object = new NativeObject();
        ScriptRuntime.setBuiltinProtoAndParent(object, scope, org.mozilla.javascript.TopLevel.Builtins.Object);
        Map<String, Map<Integer, Method>> methods = new LinkedHashMap<>();
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                methods.computeIfAbsent(m.getName(), k -> new LinkedHashMap<>()).put(m.getParameterCount(), m);
            }
        }
        for (Map.Entry<String, Map<Integer, Method>> e : methods.entrySet()) {
            object.put(e.getKey(), object, new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable s, Scriptable thisObj, Object[] args) {
                    Method m = e.getValue().get(args.length);
                    if (m == null) {
                        throw ScriptRuntime.constructError("Error", "Method not found");
                    }
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i];
                        Object a = args[i];
                        values[i] = type != String.class ? Context.jsToJava(a, type)
                                : a instanceof CharSequence ? a.toString() : a == null ? null : "undefined";
                    }
                    try {
                        Object result = m.invoke(target, values);
                        return m.getReturnType() == void.class ? Undefined.instance
                                : result instanceof String ? result : Context.javaToJS(result, s);
                    } catch (InvocationTargetException | IllegalAccessException x) {
                        throw Context.throwAsScriptRuntimeEx(x instanceof InvocationTargetException ? x.getCause() : x);
                    }
                }
            });
        }
        return object;
    }
}
