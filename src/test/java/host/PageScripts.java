package host;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stands in for the phone's WebView script engine (Rhino): a page loaded from a file, this machine or as HTML runs its
 * {@code <script>} text; the objects the app adds with addJavascriptInterface are there by their names (their
 * {@code @JavascriptInterface} methods), {@code document.getElementById(id)} gives an element with a textContent;
 * {@code javascript:} urls and evaluateJavascript run in the page's scope; a page read (a file, the app's assets
 * under file:///android_asset/, an http page of this machine) tells the WebView's client it finished loading.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    private static final String ASSETS = "file:///android_asset/";
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);
    private static final String DOCUMENT = "var window = this; var document = {elements: {}, getElementById: function (id) {"
            + " return this.elements[id] || (this.elements[id] = {id: id, textContent: ''}); }};";
    private final Map<String, Object> added = new LinkedHashMap<>();
    private Scriptable page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        String html = null, file = url.replaceFirst("[?#].*", "");
        try {
            // file:///android_asset/ is the app's assets
            if (file.startsWith(ASSETS)) html = new String(RuntimeEnvironment.getApplication().getAssets().open(file.substring(ASSETS.length())).readAllBytes(), StandardCharsets.UTF_8);
            else if (url.startsWith("file:")) html = new String(Files.readAllBytes(Paths.get(URI.create(file))), StandardCharsets.UTF_8);
            // a page of this machine (the cloud stand-in's): an http GET
            else if (url.startsWith("http://127.0.0.1")) try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            System.out.println("== page not loaded: " + url + " " + e);
        }
        // a page read tells the page's client it started and finished (onPageStarted, onPageFinished)
        if (html != null) performSuccessfulPageLoadClientCallbacks();
        else performNoPageLoadClientCallbacks();
        super.loadUrl(url);
        if (url.startsWith("javascript:")) run(url.substring("javascript:".length()));
        else if (html != null) load(html);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        load(data);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        Object result = run(script);
        if (callback != null) callback.onReceiveValue(result == null ? null : String.valueOf(result));
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        added.put(name, object);
    }

    /** A new page: a fresh scope, then its scripts in order. */
    private void load(String html) {
        Context cx = Context.enter();
        try {
            page = cx.initStandardObjects();
            cx.evaluateString(page, DOCUMENT, "document", 1, null);
        } finally {
            Context.exit();
        }
        Matcher m = SCRIPT.matcher(html);
        while (m.find()) run(m.group(1));
    }

    private Object run(String script) {
        if (page == null) return null;
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            for (Map.Entry<String, Object> e : added.entrySet()) page.put(e.getKey(), page, bridge(e.getValue()));
            Object result = cx.evaluateString(page, script, "page", 1, null);
            return result instanceof Scriptable || result == null ? null : Context.toString(result);
        } catch (RhinoException e) {
            System.out.println("== page script error: " + e.getMessage());
            return null;
        } finally {
            Context.exit();
        }
    }

    /** The object as a page sees it: its {@code @JavascriptInterface} methods, by name and argument count. */
    private static Scriptable bridge(Object target) {
        NativeObject o = new NativeObject();
        for (Method m : target.getClass().getMethods()) {
            if (!m.isAnnotationPresent(JavascriptInterface.class)) continue;
            o.put(m.getName(), o, new BaseFunction() {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    for (Method c : target.getClass().getMethods()) {
                        if (!c.getName().equals(m.getName()) || c.getParameterCount() != args.length
                                || !c.isAnnotationPresent(JavascriptInterface.class)) continue;
                        Object[] a = new Object[args.length];
                        for (int i = 0; i < a.length; i++) a[i] = Context.jsToJava(args[i], c.getParameterTypes()[i]);
                        try {
                            return Context.javaToJS(c.invoke(target, a), scope);
                        } catch (ReflectiveOperationException e) {
                            throw Context.reportRuntimeError(m.getName() + ": " + (e.getCause() == null ? e : e.getCause()));
                        }
                    }
                    throw Context.reportRuntimeError("no method " + m.getName() + " taking " + args.length);
                }
            });
        }
        return o;
    }
}
