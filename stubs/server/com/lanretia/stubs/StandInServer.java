/*
 * Stand-in for the app's servers, for tests and local runs only; it is no part of the app.
 *
 * One HTTPS server on 127.0.0.1, port 443 and port 9900 (the robot service), answers every host the
 * code names (the *.example names in stubs/hosts) from data it keeps in memory, in the formats the
 * app's parsing code reads. Its self-signed certificate is made by keytool at the first start
 * (PKCS12, password "changeit") at the javax.net.ssl.trustStore path, or target/stub-keystore.p12,
 * and lists every host of stubs/hosts. No key is committed. Its seeded chat posts, blog posts and quiz
 * questions are the tab-separated files of stubs/data, read at the start and at each reset().
 *
 * Tests call StandInServer.start() in @BeforeClass, before the first HTTPS call: it runs the server
 * in a child JVM that ends with the test JVM. Standalone, from the project directory:
 * java stubs/server/com/lanretia/stubs/StandInServer.java
 * The test hooks (reset, lastMailedCode, addChatPost, addRoboTokens, setLatestVersion, answerNext)
 * reach that server over HTTPS at /stand-in/<name>.
 */
package com.lanretia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.ArrayDeque;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    static final String PASSWORD = "changeit";
    static final String MARKER = "com.lanretia.stubs.StandInServer";
    static final String READY = "stand-in server ready on 127.0.0.1:443 and :9900";
    static final int[] PORTS = {443, 9900};
    static final int PAGE = 10;
    // The seeded chat posts, blog posts and quiz questions: stubs/data, next to the hosts file.
    static final Path DATA = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).resolveSibling("data");
    static final String SEP = "|", FIELD = "<:>", RECORD = "<R>";
    // AppSettings.languageCodes: the order of the one-character-per-language setup flags.
    static final String[] LANGS = {"en", "es", "de", "fr", "ru", "pt", "zh", "ja", "it", "ko", "nl", "sv", "nb", "da",
            "pl", "ar", "id", "ro", "tr", "th", "tl", "vi", "fa", "el", "sr", "hr", "hu", "ms", "cs", "sk", "bg", "fi",
            "sw", "hi", "bs", "uk"};

    static final Object LOCK = new Object();
    static final SecureRandom random = new SecureRandom();
    static Process child;

    /** An e-mail account: its code (the account's pin), backed-up days and pay state. */
    static final class Account {
        String code;
        int mailed;
        long changed;
        final Map<String, String[]> days = new LinkedHashMap<>();
    }

    // Accounts by e-mail; devices (mobid) linked to an account; sessions by id.
    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String> deviceAccount = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String> deviceSession = new HashMap<>();
    // Device backups (backups.php) by mobid, each day as {note, temp, events, symptoms}.
    static final Map<String, Map<String, String[]>> deviceDays = new HashMap<>();
    static final Map<String, String> shareCodes = new HashMap<>();
    static final Map<String, String[]> printCodes = new HashMap<>();
    static final Map<String, Integer> coins = new HashMap<>();
    static final Map<String, Integer> roboTokens = new HashMap<>();
    static final Map<String, Deque<String[]>> roboNotices = new HashMap<>();
    // Chat: posts {cid, lang, uid, nick, topic, content, time}; blocks and friends by device.
    static final List<String[]> posts = new ArrayList<>();
    static final Map<String, Set<String>> blocked = new HashMap<>();
    static final Set<String> friends = new HashSet<>();
    // Requests for a chat uid: {id, from mobid, from nick, time}.
    static final Map<String, List<String[]>> inbox = new HashMap<>();
    static final Map<String, List<String[]>> blogs = new HashMap<>();
    static final List<String[]> quizPool = new ArrayList<>();
    // Answers set by answerNext: {path, parameter, value, status, body}, each used once.
    static final List<String[]> nextAnswers = new ArrayList<>();
    static int nextId;
    static int latestVersion;
    static String versionMessage;

    private StandInServer() {
    }

    /** Runs the server in this JVM; with "--child" it ends when its starter's pipe closes. */
    public static void main(String[] args) throws Exception {
        Path keystore = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"));
        makeKeystore(keystore, Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        synchronized (LOCK) {
            seed();
        }
        bind(tls);
        System.out.println(READY);
        if (args.length > 0 && "--child".equals(args[0])) {
            while (System.in.read() != -1) {
                // the starting JVM keeps this pipe open while it runs
            }
            System.exit(0);
        }
    }

    /**
     * Starts the server once per JVM, as a child JVM (so that Robolectric's sandbox and security
     * providers stay out of it), and returns when it answers. Later calls, from any copy of this
     * class, return at once.
     */
    public static void start() {
        synchronized (StandInServer.class) {
            if (System.getProperty(MARKER) != null) return;
            try {
                child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                        "-cp", System.getProperty("java.class.path"),
                        "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file", "stubs/hosts"),
                        "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"),
                        StandInServer.class.getName(), "--child").redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8));
                for (String line = out.readLine(); !READY.equals(line); line = out.readLine()) {
                    if (line == null) throw new IOException("the stand-in server ended");
                    System.err.println(line);
                }
                Thread echo = new Thread(() -> {
                    try {
                        for (String line = out.readLine(); line != null; line = out.readLine()) System.err.println(line);
                    } catch (IOException ignored) {
                        // the server ended with this JVM
                    }
                }, "stand-in output");
                echo.setDaemon(true);
                echo.start();
                System.setProperty(MARKER, "running");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Another test run may hold the ports: wait for them (up to 10 minutes). */
    static void bind(SSLContext tls) throws Exception {
        for (int attempt = 0; ; attempt++) {
            HttpsServer[] made = new HttpsServer[PORTS.length];
            try {
                for (int i = 0; i < PORTS.length; i++) {
                    made[i] = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORTS[i]), 50);
                    made[i].setHttpsConfigurator(new HttpsConfigurator(tls));
                    made[i].createContext("/", StandInServer::exchange);
                    made[i].setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stand-in");
                        t.setDaemon(true);
                        return t;
                    }));
                }
                for (HttpsServer s : made) s.start();
                return;
            } catch (BindException e) {
                for (HttpsServer s : made) if (s != null) s.stop(0);
                if (attempt == 300) throw e;
                if (attempt == 0) System.err.println("stand-in: ports 443/9900 are busy (another run?); waiting");
                Thread.sleep(2000);
            }
        }
    }

    /** Makes the keystore with keytool when it is missing or older than the hosts file. */
    static void makeKeystore(Path keystore, Path hostsFile) throws Exception {
        if (Files.exists(keystore)
                && Files.getLastModifiedTime(keystore).compareTo(Files.getLastModifiedTime(hostsFile)) > 0) return;
        StringBuilder san = new StringBuilder();
        for (String line : Files.readAllLines(hostsFile)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(words[i]);
            }
        }
        Path dir = keystore.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        Path made = dir.resolve(keystore.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
        Files.deleteIfExists(made);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", made.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + keytool.exitValue());
        Files.move(made, keystore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // ---- test hooks (through HTTPS, so that every class loader's copy sees one server) ----

    /** Clears all data and puts back the seeded chat posts, blog posts and quiz questions. */
    public static void reset() {
        hook("reset");
    }

    /** The code last mailed to this address (ac=1), or "" when none was mailed. */
    public static String lastMailedCode(String email) {
        return hook("code", "email", email);
    }

    /** Adds a chat post and returns its id (cid). */
    public static String addChatPost(String lang, String uid, String nick, String topic, String text) {
        return hook("post", "lang", lang, "uid", uid, "nick", nick, "topic", topic, "text", text);
    }

    /** Credits robot tokens to a user (e-mail, else device id) and returns the balance. */
    public static int addRoboTokens(String user, int tokens) {
        return Integer.parseInt(hook("tokens", "user", user, "n", String.valueOf(tokens)));
    }

    /** Makes the start ping report a newer version code with this text (0 = the app's own). */
    public static void setLatestVersion(int versionCode, String message) {
        hook("version", "code", String.valueOf(versionCode), "message", message);
    }

    /** The next request to this path whose parameter has this value answers this status and body, once. */
    public static void answerNext(String path, String parameter, String value, int status, String body) {
        hook("next", "path", path, "parameter", parameter, "value", value, "status", String.valueOf(status), "body", body);
    }

    static String hook(String name, String... pairs) {
        start();
        StringBuilder url = new StringBuilder("https://cycle-account.example/stand-in/").append(name).append('?');
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            url.append('&').append(pairs[i]).append('=')
               .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8).replace("+", "%20"));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String hookAnswer(String name, Map<String, String> q) {
        switch (name) {
            case "reset":
                seed();
                return "1";
            case "code": {
                Account a = accounts.get(email(v(q, "email")));
                return a == null || a.mailed == 0 ? "" : a.code;
            }
            case "post":
                return addPost(v(q, "lang"), v(q, "uid"), v(q, "nick"), v(q, "topic"), v(q, "text"), now());
            case "tokens":
                return String.valueOf(credit(v(q, "user"), num(v(q, "n"))));
            case "version":
                latestVersion = num(v(q, "code"));
                versionMessage = v(q, "message");
                return "1";
            case "next":
                nextAnswers.add(new String[] {v(q, "path"), v(q, "parameter"), v(q, "value"), v(q, "status"), v(q, "body")});
                return "1";
            default:
                return null;
        }
    }

    // ---- HTTP ----

    static void exchange(HttpExchange ex) throws IOException {
        String answer;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            synchronized (LOCK) {
                String[] next = nextAnswers.stream().filter(n -> n[0].equals(path) && n[2].equals(v(q, n[1])))
                        .findFirst().orElse(null);
                if (next == null) {
                    answer = route(path, q);
                } else {
                    nextAnswers.remove(next);
                    status = Integer.parseInt(next[3]);
                    answer = next[4];
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        String type = answer == null ? "text/plain" : answer.startsWith("<") ? "text/html"
                : answer.startsWith("[") ? "application/json" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String route(String path, Map<String, String> q) {
        String ac = v(q, "ac");
        if (path.startsWith("/stand-in/")) return hookAnswer(path.substring("/stand-in/".length()), q);
        switch (path) {
            case "/acc/app.php":
                return account(ac, q);
            case "/backups.php":
                return backups(ac, q);
            case "/blog/blog.php":
                return blog(v(q, "lang"), num(v(q, "bnum")));
            case "/quiz/quiz.php":
                return quiz(num(v(q, "day")));
            case "/pay/price":
                return json("1.99", "4.99", "9.99");
            case "/pay/":
                return payPage(num(v(q, "prod")));
            case "/print":
                return printPage(v(q, "code"));
            case "/videolist.php":
                return "https://cyclehelper.example/videos/demo-" + v(q, "lang") + ".mp4";
            case "/app/":
            case "/app/blockrequest.php":
                return chat(ac, q);
            case "/app/messageservice.php":
            case "/ladychat/messageservice.php":
                return messageCount(v(q, "token"), num(v(q, "top")));
            case "/":
                if (!ac.isEmpty()) return robo(ac, q);
        }
        return page(path, "This page stands in for the web page at " + path + ".");
    }

    // ---- account server: acc/app.php ----

    static String account(String ac, Map<String, String> q) {
        String mobid = v(q, "mobid");
        switch (ac) {
            case "0":
                return ping(mobid, q);
            case "1": { // mail a 5-digit code; answers how many codes went to this address
                String email = email(v(q, "eem"));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "0";
                Account a = accounts.computeIfAbsent(email, k -> newAccount());
                a.mailed++;
                System.err.println("stand-in: mail to " + email + ": your code is " + a.code);
                return String.valueOf(a.mailed);
            }
            case "2": { // check the code: "<code>|<message>"
                String email = email(v(q, "eem")), code = v(q, "cod");
                if (email.isEmpty() || code.isEmpty()) return "-1" + SEP + "Missing e-mail or code";
                Account a = accounts.get(email);
                if (a == null || a.mailed == 0) return "0" + SEP + "No code was sent to " + email;
                if (!a.code.equals(code)) return "0" + SEP + "The code is not correct";
                if (!mobid.isEmpty()) deviceAccount.put(mobid, email);
                return "1" + SEP + "Account linked";
            }
            case "3":
            case "4": { // save or delete a day of the account the session belongs to
                Account a = accountOf(sessions.get(v(q, "sid")));
                if (a == null) return "0";
                if ("3".equals(ac)) a.days.put(v(q, "daykey"), day(q));
                else a.days.remove(v(q, "daykey"));
                a.changed = now();
                return "1";
            }
            case "9": { // all days of the session's account
                Account a = accountOf(sessions.get(v(q, "sid")));
                return a == null ? "" : records(a.days);
            }
            case "17": { // coins: earned adds, spending takes away; answers the balance
                int balance = coins.getOrDefault(mobid, 0) + num(v(q, "coiearn")) - num(v(q, "coistats"))
                        - num(v(q, "coithem")) - num(v(q, "coidona")) - num(v(q, "coifone"));
                coins.put(mobid, Math.max(0, balance));
                return String.valueOf(coins.get(mobid));
            }
            case "27": { // print code typed in from the print page: links it to this user
                String code = v(q, "code");
                if (!code.matches("\\d{6}")) return "0";
                printCodes.put(code, new String[] {mobid, email(v(q, "eem"))});
                return "1";
            }
            case "35": // a purchase token cannot be checked by a stand-in: never verified
                return "0";
            case "38": { // share code of a session
                String sid = v(q, "sid");
                if (!sessions.containsKey(sid)) return "";
                return shareCodes.computeIfAbsent(sid, k -> randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6));
            }
            default:
                return "0";
        }
    }

    /** ac=0: the start ping, 14 fields joined by "|" (ShopManager.handleServerResponse). */
    static String ping(String mobid, Map<String, String> q) {
        String sid = deviceSession.computeIfAbsent(mobid, k -> randomCode("0123456789abcdef", 12));
        sessions.put(sid, mobid);
        String email = email(v(q, "eem"));
        Account a = accounts.get(email);
        if (a != null && a.mailed > 0 && a.code.equals(v(q, "cod"))) deviceAccount.put(mobid, email);
        a = accountOf(mobid);
        int version = latestVersion > 0 ? latestVersion : num(v(q, "iver"));
        String message = versionMessage == null ? "A new version is available" : versionMessage;
        long sync = a == null || a.days.isEmpty() ? 0 : Math.max(1, now() - a.changed);
        StringBuilder blogFlags = new StringBuilder(), quizFlags = new StringBuilder();
        for (String lang : LANGS) {
            int count = blogs.getOrDefault(lang, List.of()).size();
            blogFlags.append(count == 0 ? "x" : String.valueOf(Math.min(9, count - 1)));
            quizFlags.append("1");
        }
        return String.join(SEP, String.valueOf(version), message.replace(SEP, " "),
                "0", quizFlags, blogFlags, String.valueOf(sync), sid, mobid,
                "1", a == null ? "0" : "1", "0", "1", "0", "1");
    }

    // ---- device backups: backups.php ----

    static String backups(String ac, Map<String, String> q) {
        Map<String, String[]> days = deviceDays.computeIfAbsent(v(q, "mobid"), k -> new LinkedHashMap<>());
        switch (ac) {
            case "0":
                days.put(v(q, "daykey"), day(q));
                return "1";
            case "1":
                days.remove(v(q, "daykey"));
                return "1";
            case "33": // restore: "<count>|<records>"
                return days.size() + SEP + records(days);
            default:
                return "0";
        }
    }

    static String[] day(Map<String, String> q) {
        return new String[] {v(q, "note"), v(q, "temp"), v(q, "events"), v(q, "symptoms")};
    }

    /** Records "daykey<:>note<:>temp<:>events<:>symptoms" joined by "<R>" (CloudBackupSync.importBackupData). */
    static String records(Map<String, String[]> days) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String[]> e : days.entrySet()) {
            out.add(e.getKey() + FIELD + String.join(FIELD, e.getValue()));
        }
        return String.join(RECORD, out);
    }

    static Account accountOf(String mobid) {
        String email = mobid == null ? null : deviceAccount.get(mobid);
        return email == null ? null : accounts.get(email);
    }

    static Account newAccount() {
        Account a = new Account();
        a.code = randomCode("0123456789", 5).replaceFirst("^0", "1");
        return a;
    }

    // ---- blog and quiz ----

    /** [[num, day, video, image, authorUrl, authorName, content]] or [] when there is no such post. */
    static String blog(String lang, int n) {
        List<String[]> list = blogs.getOrDefault(lang, List.of());
        if (n < 0 || n >= list.size()) return "[]";
        String[] p = list.get(n);
        return json((Object) new Object[] {n, p[0], "", "", p[1], p[2], p[3]});
    }

    /** [[day, shareUrl], question...]: three questions of the pool for the day "day" days ago. */
    static String quiz(int daysAgo) {
        long day = LocalDate.now().toEpochDay() - Math.max(0, daysAgo);
        List<Object> out = new ArrayList<>();
        out.add(new Object[] {day, "https://calendarapp.example/quiz/?day=" + day});
        for (int k = 0; k < 3; k++) {
            int i = (int) ((day * 3 + k) % quizPool.size());
            String[] s = quizPool.get(i);
            out.add(new Object[] {i, "en", s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8]});
        }
        return json(out.toArray());
    }

    // ---- robot (service.example:9900) ----

    static String robo(String ac, Map<String, String> q) {
        String user = v(q, "uid").isEmpty() ? v(q, "mobid") : v(q, "uid");
        int tokens = roboTokens.getOrDefault(user, 0);
        if ("37".equals(ac)) { // feed: [tokens, text, value]; a waiting notice is handed out once
            String[] notice = roboNotices.getOrDefault(user, new ArrayDeque<>()).poll();
            return notice == null ? json(tokens, "", "") : json(tokens, notice[0], notice[1]);
        }
        if (!"38".equals(ac)) return "[]";
        String question = v(q, "qqq").trim(); // [flag, tokens, text]; flag 0 = only a message
        if (tokens <= 0) return json(0, 0, "You have no tokens left.");
        if (question.length() < 3) return json(0, tokens, "Please ask a longer question.");
        String answer = answer(question.toLowerCase(Locale.ROOT));
        if (answer == null) {
            return json(0, tokens, "Sorry, I have no answer to that. Ask about periods, ovulation, fertility or pregnancy.");
        }
        roboTokens.put(user, tokens - 1);
        return json(1, tokens - 1, answer);
    }

    static String answer(String question) {
        if (question.contains("ovulat")) return "Ovulation usually happens about 14 days before the next period starts.";
        if (question.contains("fertil")) return "The fertile window is the five days before ovulation and the day of ovulation.";
        if (question.contains("pregnan")) return "A pregnancy test is most reliable from the first day of a missed period.";
        if (question.matches("(?s).*\\blate\\b.*")) return "A period counts as late when it is more than 7 days past the expected day.";
        if (question.contains("period") || question.contains("cycle")) {
            return "Most cycles last 21 to 35 days; a period usually lasts 3 to 7 days.";
        }
        return null;
    }

    static int credit(String user, int tokens) {
        int balance = roboTokens.getOrDefault(user, 0) + tokens;
        roboTokens.put(user, balance);
        roboNotices.computeIfAbsent(user, k -> new ArrayDeque<>()).add(new String[] {"Tokens added", "+" + tokens + " tokens"});
        return balance;
    }

    // ---- chat (chat-server.example/app/?ac=N) ----

    static String chat(String ac, Map<String, String> q) {
        String me = v(q, "mobid"), ruid = v(q, "ruid");
        Set<String> myBlocks = blocked.computeIfAbsent(me, k -> new HashSet<>());
        switch (ac) {
            case "14": // newer than topcid (topcid 0: the newest page), newest first
            case "15": { // older than botcid, newest first
                int top = num(v(q, "topcid")), bottom = num(v(q, "botcid")), limit = "14".equals(ac) && top > 0 ? 50 : PAGE;
                List<Object> rows = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0 && rows.size() < limit; i--) {
                    String[] p = posts.get(i);
                    int cid = num(p[0]);
                    boolean wanted = "14".equals(ac) ? cid > top : cid < bottom;
                    if (wanted && (v(q, "lang").isEmpty() || v(q, "lang").equals(p[1])) && !myBlocks.contains(p[2])) {
                        rows.add(new Object[] {p[1], p[3], p[2], p[4], p[5], Long.parseLong(p[6]), cid, "0", ""});
                    }
                }
                return json(rows.toArray());
            }
            case "13": // block (bflag=1) or unblock a poster
            case "25": // block the sender of an invite
                if ("0".equals(v(q, "bflag"))) myBlocks.remove(ruid);
                else myBlocks.add(ruid);
                return "1";
            case "18": { // friend request: waits in the other user's inbox
                List<String[]> box = inbox.computeIfAbsent(ruid, k -> new ArrayList<>());
                for (String[] r : box) if (r[1].equals(me)) return "1";
                box.add(new String[] {String.valueOf(++nextId), me, v(q, "nic"), String.valueOf(now())});
                return "1";
            }
            case "28": // unfriend
                friends.remove(me + SEP + ruid);
                friends.remove(ruid + SEP + me);
                inbox.getOrDefault(ruid, new ArrayList<>()).removeIf(r -> r[1].equals(me));
                return "1";
            case "23": // accept an invite
                friends.add(me + SEP + ruid);
                return "1";
            case "24": // decline an invite
                return "1";
            default: // the listings of missing screens (messages, invites, search, ...)
                return "[]";
        }
    }

    /** messageservice.php: how many requests reached this chat uid after id "top". */
    static String messageCount(String uid, int top) {
        int count = 0;
        for (String[] r : inbox.getOrDefault(uid, List.of())) if (num(r[0]) > top) count++;
        return String.valueOf(count);
    }

    static String addPost(String lang, String uid, String nick, String topic, String text, long time) {
        String cid = String.valueOf(++nextId);
        posts.add(new String[] {cid, lang, uid, nick, topic, text, String.valueOf(time)});
        return cid;
    }

    // ---- web pages opened in the in-app browser ----

    static String payPage(int prod) {
        String[] names = {"5 tokens for USD 1.99", "25 tokens for USD 4.99", "100 tokens for USD 9.99"};
        String what = prod >= 10 && prod <= 12 ? names[prod - 10] : "unknown product";
        return page("/pay/", "Robot tokens: " + what + ". The stand-in takes no payments.");
    }

    static String printPage(String code) {
        String[] user = printCodes.get(code);
        if (user == null) return page("/print", "Type this code into the app to print your calendar: " + randomCode("0123456789", 6));
        Account a = accounts.get(user[1]);
        Map<String, String[]> days = a != null ? a.days : deviceDays.getOrDefault(user[0], Map.of());
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String[]> e : days.entrySet()) {
            rows.append("<li>").append(e.getKey()).append(": ").append(html(e.getValue()[2])).append(' ').append(html(e.getValue()[0])).append("</li>");
        }
        return page("/print", "Your days:</p><ul>" + rows + "</ul><p>");
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title)
                + "</title></head><body><h1>" + html(title) + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- seed data ----

    static void seed() {
        for (Map<?, ?> m : List.of(accounts, deviceAccount, sessions, deviceSession, deviceDays, shareCodes, printCodes,
                coins, roboTokens, roboNotices, blocked, inbox, blogs)) m.clear();
        posts.clear();
        friends.clear();
        quizPool.clear();
        nextAnswers.clear();
        nextId = 1000;
        latestVersion = 0;
        versionMessage = null;
        List<String[]> chat = rows("chat-posts.tsv", 5);
        long time = now() - chat.size() * 600L, today = LocalDate.now().toEpochDay();
        for (String[] c : chat) addPost(c[0], c[1], c[2], c[3], c[4], time += 600);
        for (String[] b : rows("blog.tsv", 5)) {
            blogs.computeIfAbsent(b[0], k -> new ArrayList<>()).add(new String[] {String.valueOf(today - num(b[1])), b[2], b[3], b[4]});
        }
        quizPool.addAll(rows("quiz.tsv", 9));
    }

    /** The rows of a tab-separated file of stubs/data ("#" lines are comments), each padded to "columns" fields. */
    static List<String[]> rows(String file, int columns) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(DATA.resolve(file))) {
                if (!line.isEmpty() && !line.startsWith("#")) rows.add(Arrays.copyOf((line + "\t".repeat(columns)).split("\t", -1), columns));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    // ---- small helpers ----

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            // A '+' is kept: the app encodes spaces as %20 and sends some values unencoded.
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a stray '%' in an unencoded value: keep the value as it came
            }
            q.putIfAbsent(key, value);
        }
        return q;
    }

    static String v(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String email(String s) {
        return s.trim().toLowerCase(Locale.ROOT);
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String randomCode(String alphabet, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A JSON array of the items: numbers as numbers, arrays as arrays, all else as strings. */
    static String json(Object... items) {
        StringBuilder b = new StringBuilder("[");
        for (Object o : items) {
            if (b.length() > 1) b.append(',');
            if (o instanceof Object[]) b.append(json((Object[]) o));
            else if (o instanceof Number) b.append(o);
            else {
                b.append('"');
                for (char c : String.valueOf(o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
        return b.append(']').toString();
    }
}
