/*
 * The page's engine (ES5). It reads the stored days through the app's bridge `ajb`, works out the
 * periods and cycles and hands them back: ajb.getPeriodHistory("A<:>B<:>C<:>D<:>E") for
 * OvulationCycleHelper.loadSettings and ajb.updateNotifications(...) for the reminders.
 * Statistics mode (ajb.getInternLaunch() "1", hosted by Stats) shows the cycles instead.
 * Only draw() touches the DOM.
 */

var DAY_MS = 86400000;
var mode = "";

function text(v) { return v == null ? "" : String(v); }

function addDays(d, n) { return new Date(d.getFullYear(), d.getMonth(), d.getDate() + n); }

function daysBetween(a, b) { return Math.round((b.getTime() - a.getTime()) / DAY_MS); }

/* Day keys are "Y-M-D" with a 0-based month and no padding. */
function keyDate(k) { var p = k.split("-"); return new Date(+p[0], +p[1], +p[2]); }

function dateKey(d) { return d.getFullYear() + "-" + d.getMonth() + "-" + d.getDate(); }

function showDate(d) {
  var m = d.getMonth() + 1, day = d.getDate();
  return d.getFullYear() + "-" + (m < 10 ? "0" : "") + m + "-" + (day < 10 ? "0" : "") + day;
}

function dateList(list) {
  var out = [], parts = text(list).split(","), i;
  for (i = 0; i < parts.length; i++) {
    if (parts[i] !== "") out.push(keyDate(parts[i]));
  }
  out.sort(function (a, b) { return a - b; });
  return out;
}

/*
 * The stored days, as {date, fields}. In SQLite mode the app answers with every "d" row. In prefs
 * mode the page asks for every t/n/s key and then every d key up to today: the app copies both
 * answers into SQLite and uses it from the second call on.
 */
function readDays(today) {
  var recs, out = [], list, i, eq;
  if (text(ajb.getPermanent("usingsqlite")) !== "") {
    recs = ajb.getBulkSql("0");
  } else {
    var t = [], n = [], s = [], d = [], day, k;
    for (day = new Date(2010, 0, 1); day <= today; day = addDays(day, 1)) {
      k = dateKey(day);
      t.push("t" + k); n.push("n" + k); s.push("s" + k); d.push("d" + k);
    }
    ajb.getPermanentBulk(t.concat(n, s).join(","));
    recs = ajb.getPermanentBulk(d.join(","));
  }
  list = text(recs).split("|");
  for (i = 0; i < list.length; i++) {
    eq = list[i].indexOf("=");
    if (list[i].charAt(0) === "d" && eq > 1) {
      out.push({ date: keyDate(list[i].substring(1, eq)), fields: list[i].substring(eq + 1).split(",") });
    }
  }
  return out;
}

function readPrefs() {
  var names = ["ladycalc", "cycle", "longcycles", "preg_start", "preg_end"], p = {}, i;
  for (i = 0; i < names.length; i++) p[names[i]] = text(ajb.getPermanent(names[i]));
  return p;
}

function average(list) {
  var sum = 0, i;
  for (i = 0; i < list.length; i++) sum += list[i];
  return list.length ? Math.round(sum / list.length) : 0;
}

/*
 * The model from the stored days and prefs. A day with bleeding (field 3) is a period day; period
 * days with at most one day missing between them make one period. A cycle runs from one period
 * start to the next; cycles longer than 60 days (360 with "longcycles") are gaps in the record and
 * left out of the average, as in History. Ovulation is 15 days before each start, the first one's
 * included, so that the app projects a first cycle's fertile days from it; the current cycle's
 * (cycle day cycleLength - 14) is listed once it is past.
 */
function compute(days, prefs, today) {
  var flow = [], periods = [], cycles = [], lengths = [], spans = [], ovulations = [];
  var i, f, cur = null, limit = prefs.longcycles === "1" ? 360 : 60;
  for (i = 0; i < days.length; i++) {
    f = days[i].fields;
    if (+f[3] > 0 && days[i].date <= today) flow.push(days[i].date);
  }
  flow.sort(function (a, b) { return a - b; });
  for (i = 0; i < flow.length; i++) {
    if (cur && daysBetween(cur.end, flow[i]) <= 2) {
      cur.end = flow[i];
    } else {
      cur = { start: flow[i], end: flow[i] };
      periods.push(cur);
    }
  }
  for (i = 0; i < periods.length; i++) {
    if (periods[i].end > periods[i].start) spans.push(daysBetween(periods[i].start, periods[i].end) + 1);
    if (i > 0) {
      cycles.push({ start: periods[i - 1].start, length: daysBetween(periods[i - 1].start, periods[i].start),
        period: daysBetween(periods[i - 1].start, periods[i - 1].end) + 1 });
      if (cycles[i - 1].length <= limit) lengths.push(cycles[i - 1].length);
    }
    ovulations.push(addDays(periods[i].start, -15));
  }
  var m = { periods: periods, cycles: cycles, avgCycle: average(lengths), avgPeriod: average(spans) };
  var manual = parseInt(prefs.cycle, 10) > 0 ? parseInt(prefs.cycle, 10) : 0;
  m.cycleLength = prefs.ladycalc === "0" && manual ? manual : (m.avgCycle || manual || 28);
  m.periodLength = m.avgPeriod || 5;
  m.ovulationDay = m.cycleLength - 14;
  m.last = periods.length ? periods[periods.length - 1] : null;
  if (m.last && addDays(m.last.start, m.cycleLength - 15) <= today) {
    ovulations.push(addDays(m.last.start, m.cycleLength - 15));
  }
  m.ovulations = ovulations;
  m.currentDay = m.last ? daysBetween(m.last.start, today) + 1 : 0;
  m.pregnancy = pregnancy(prefs, periods, today);
  return m;
}

/*
 * Pregnancy from prefs preg_start/preg_end: each end closes the nearest earlier start, and the
 * earliest start left open is the current pregnancy. Its weeks count from the last period start on
 * or before it; with none the form is "2|0|0", and a start after today gives "1|0|0".
 */
function pregnancy(prefs, periods, today) {
  var starts = dateList(prefs.preg_start), ends = dateList(prefs.preg_end), open = starts.slice();
  var i, j, best, last = null, p = { starts: starts, ends: ends, open: null, settings: "" };
  for (i = 0; i < ends.length; i++) {
    best = -1;
    for (j = 0; j < open.length; j++) {
      if (open[j] < ends[i] && (best < 0 || open[j] > open[best])) best = j;
    }
    if (best >= 0) open.splice(best, 1);
  }
  if (!open.length) return p;
  p.open = open[0];
  for (i = 0; i < periods.length; i++) {
    if (periods[i].start <= p.open) last = periods[i].start;
  }
  if (p.open > today) {
    p.settings = "1|0|0";
  } else if (!last) {
    p.settings = "2|0|0";
  } else {
    p.settings = (Math.floor(daysBetween(last, today) / 7) + 1) + "|" + addDays(last, 280).getTime() / 1000 +
      "|" + last.getTime() / 1000;
  }
  return p;
}

function msList(list, pick) {
  var out = [], i;
  for (i = list.length - 1; i >= 0; i--) {
    if (pick(list[i])) out.push(pick(list[i]).getTime());
  }
  return out.join(",");
}

/* "A<:>B<:>C<:>D<:>E" as OvulationCycleHelper.loadSettings reads it; C, D and E newest first. */
function history(m) {
  var p = m.pregnancy, settings = "";
  if (p.open) {
    settings = p.settings;
  } else if (m.last) {
    settings = m.currentDay + "|" + m.cycleLength + "|" + m.periodLength + "|" + m.ovulationDay;
  }
  var a = [m.last ? 1 : 0, m.cycleLength, m.periodLength, m.avgPeriod, m.avgCycle, settings].join(",");
  var b = (p.open ? 1 : 0) + ":" + msList(p.starts, function (d) { return d; }) + ":" +
    msList(p.ends, function (d) { return d; });
  var c = msList(m.periods, function (x) { return x.start; });
  var d = msList(m.periods, function (x) { return x.end > x.start ? x.end : null; });
  var e = msList(m.ovulations, function (d) { return d; });
  return [a, b, c, d, e].join("<:>");
}

/* Next period start and the first day of the next fertile window (ovulation - 3), as ms; 0 without. */
function reminders(m, today) {
  if (!m.last || m.pregnancy.open) return ["0", "0", String(m.cycleLength)];
  var fertile = addDays(m.last.start, m.cycleLength - 18);
  while (fertile < today) fertile = addDays(fertile, m.cycleLength);
  return [String(addDays(m.last.start, m.cycleLength).getTime()), String(fertile.getTime()), String(m.cycleLength)];
}

function midnight() {
  var now = new Date();
  return new Date(now.getFullYear(), now.getMonth(), now.getDate());
}

function model(today) { return compute(readDays(today), readPrefs(), today); }

function recompute() {
  var today = midnight(), m = model(today), r = reminders(m, today);
  ajb.getPeriodHistory(history(m));
  ajb.updateNotifications(r[0], r[1], r[2]);
}

function statsHtml(m) {
  var h = "<h2>Statistics</h2>", i, c;
  if (!m.last) return h + "<p>No periods recorded yet.</p>";
  h += "<p>Cycles: " + m.cycles.length + "<br>Average cycle: " + (m.avgCycle || "-") + " days<br>" +
    "Average period: " + (m.avgPeriod || "-") + " days</p>";
  h += "<table><tr><th>Start</th><th>Cycle</th><th>Period</th></tr>";
  h += "<tr><td>" + showDate(m.last.start) + "</td><td>day " + m.currentDay + "</td><td>" +
    (daysBetween(m.last.start, m.last.end) + 1) + " days</td></tr>";
  for (i = m.cycles.length - 1; i >= 0; i--) {
    c = m.cycles[i];
    h += "<tr><td>" + showDate(c.start) + "</td><td>" + c.length + " days</td><td>" + c.period + " days</td></tr>";
  }
  return h + "</table>";
}

function draw(m) {
  if (typeof document === "undefined") return;
  document.getElementById("splash").style.display = "none";
  document.getElementById("stats").innerHTML = statsHtml(m);
  document.getElementById("stats").style.display = "block";
  var buy = document.getElementById("buy");
  buy.style.display = "block";
  buy.onclick = function () { ajb.initBilling("", "0"); };
}

/* A chat notification (appLaunch "chat-") opens the chat over the calendar. */
function route(appLaunch) {
  if (appLaunch.indexOf("chat-") !== 0) return;
  var paid = text(ajb.getPermanent("didpay")), theme = parseInt(ajb.getPermanent("curr_theme"), 10) || 1;
  var pro = paid === "1" || paid === "true" || text(ajb.getPermanent("didyearpay")) === "1" ? "1" : "0";
  ajb.doChat("", "0", String(theme + 2), "6.0", text(ajb.getLanguage()), pro, "1");
}

function start() {
  mode = text(ajb.getInternLaunch());
  if (mode === "1") {
    draw(model(midnight()));
    return;
  }
  recompute();
  route(text(ajb.getAppLaunch()));
  ajb.checkMessages();
}

/* The app calls this as javascript:ajbCallback('method','param'). */
function ajbCallback(method, param) {
  if (mode !== "1" && /^a_(resume|save_day|delete_day|backup_restore|recompute)$/.test(method)) recompute();
}
