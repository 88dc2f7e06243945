/*
 * Maps an ndaction link name to a handler class and defines the handler's two entry points.
 * NdActionLinkItem.parse splits the link into a lower-cased action name, the parameter text and a
 * URL, adds the &key=value tail, then runs the name's ParamParsers parser. create instantiates the
 * registered class by reflection and binds the activity. perform then routes to the page overload
 * of execute only when a subclass overrides it, otherwise to the item overload. The WebView it
 * records is read back by handlers such as RechargeCallback.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base of the handlers of {@code ndaction:<name>(<params>)[&key=value...]} links, and the registry
 * that maps a name to its handler.
 */
public abstract class NdActionLink {

    public static final String SCHEME = "ndaction:";

    /**
     * Keys must be lower case, because parse lower-cases the action name before lookup. Every
     * class here needs a public no-argument constructor for newInstance.
     */
    private static final HashMap<String, Class<? extends NdActionLink>> registry = new HashMap<String, Class<? extends NdActionLink>>();

    static {
        registry.put("readonline", ReadOnlineNdAction.class);
        registry.put("readcomment", ReadCommentNdAction.class);
        registry.put("readuserdo", ReaduserdoNdAction.class);
        registry.put("readbyte", ReadByteNdAction.class);
        registry.put("paypandacoin", RechargePandaCoinNdAction.class);
        registry.put("download", DownloadNdAction.class);
        registry.put("reload", ReloadNdAction.class);
    }

    private Activity activity;
    private WebView webView;

    /**
     * A new handler for the action name, or null when no handler has that name.
     */
    static NdActionLink create(String actionName, Activity activity) {
        Class<? extends NdActionLink> clazz = actionName == null ? null : registry.get(actionName);
        if (clazz == null) {
            return null;
        }
        try {
            // A new instance per call, so fields such as webView or a listener never carry over
            // from one link to the next; a failing constructor is logged and treated as no
            // handler.
            NdActionLink action = clazz.newInstance();
            action.activity = activity;
            return action;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static boolean isNdAction(String url) {
        // Locale.ENGLISH keeps the lower-casing independent of the device language, so e.g.
        // "NDACTION:" still matches. The prefix length is unchanged, which parse relies on when it
        // cuts SCHEME.length() characters.
        return url != null && url.toLowerCase(Locale.ENGLISH).startsWith(SCHEME);
    }

    public abstract String getActionName();

    public Activity getActivity() {
        return activity;
    }

    /**
     * The page the link was clicked in, or null when it was dispatched without one.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Handling of a link clicked in a page. Only records the page: it must not hand over to the
     * other execute, because handlers call one from the other.
     */
    protected int execute(WebView webView, NdActionLinkItem ndLinkItem, NetTaskBase netTask) {
        this.webView = webView;
        return 0;
    }

    protected int execute(NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        return 0;
    }

    /**
     * Runs the handler: a link from a page goes to the page overload when the handler has one,
     * everything else to the item overload.
     */
    final int perform(WebView webView, NdActionLinkItem item, NetTaskBase netTask) {
        // Only a page link goes to an overridden page overload; otherwise the page is recorded
        // here, and isSeparatedDoc becomes true exactly when a page is present.
        if (webView != null && handlesPage()) {
            return execute(webView, item, netTask);
        }
        this.webView = webView;
        return execute(item, netTask, webView != null);
    }

    private boolean handlesPage() {
        // Stops before NdActionLink itself, whose own page overload always exists, so only a
        // subclass override counts; an override inherited from an intermediate subclass is found
        // while walking up.
        for (Class<?> c = getClass(); c != null && c != NdActionLink.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("execute", WebView.class, NdActionLinkItem.class, NetTaskBase.class);
                return true;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return false;
    }

    /**
     * One parsed link: its action name, the parameter text, the named parameters the action's
     * parser and the {@code &key=value} tail fill in, and the URL it points to.
     */
    public static class NdActionLinkItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String actionName;
        private String parameter;
        private String url;
        private String extra;
        private String chapterIndex;
        private int status;
        private final HashMap<String, String> params = new HashMap<String, String>();

        /**
         * Null when the text is not an ndaction link.
         */
        public static NdActionLinkItem parse(String link) {
            if (!isNdAction(link)) {
                return null;
            }
            NdActionLinkItem item = new NdActionLinkItem();
            String body = link.substring(SCHEME.length()).trim();
            String tail = null;
            int open = body.indexOf('(');
            // lastIndexOf lets the parameter text itself contain parentheses; e.g.
            // "readbyte(pandamulitywmlautourl)&a=1" gives name readbyte, parameter
            // pandamulitywmlautourl and tail "&a=1".
            int close = body.lastIndexOf(')');
            if (open >= 0 && close > open) {
                item.actionName = body.substring(0, open).trim();
                item.parameter = body.substring(open + 1, close).trim();
                tail = body.substring(close + 1);
            } else {
                // Without a parenthesized part, e.g. "reload&x=2", the name ends at the first &
                // and the parameter is empty, so no parser runs.
                int amp = body.indexOf('&');
                item.actionName = amp >= 0 ? body.substring(0, amp).trim() : body;
                tail = amp >= 0 ? body.substring(amp) : null;
                item.parameter = "";
            }
            item.actionName = item.actionName.toLowerCase(Locale.ENGLISH);
            if (item.parameter.startsWith("{") && item.parameter.endsWith("}")) {
                item.parameter = item.parameter.substring(1, item.parameter.length() - 1).trim();
            }
            String plain = ParamUtils.normalize(item.parameter);
            if (plain.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*") || plain.startsWith("/")) {
                item.url = plain;
            }
            // The tail goes in before the parser runs, so a parser value with the same key
            // replaces the tail's value.
            item.putQuery(tail);
            ParamParsers.ParamParser parser = ParamParsers.get(item.actionName);
            if (parser != null && !TextUtils.isEmpty(item.parameter)) {
                parser.apply(item, item.parameter);
            }
            return item;
        }

        /**
         * Adds the pairs of a {@code &key=value&...} text.
         */
        void putQuery(String query) {
            if (TextUtils.isEmpty(query)) {
                return;
            }
            for (String pair : TextUtils.split(query, "&")) {
                int eq = pair.indexOf('=');
                // Skips pairs with no = and pairs with an empty key, such as the empty first piece
                // of a text starting with &.
                if (eq <= 0) {
                    continue;
                }
                String value = pair.substring(eq + 1);
                try {
                    // A malformed escape is logged and the raw value kept. Later pairs with the
                    // same key replace earlier ones, and only the key is trimmed.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                params.put(pair.substring(0, eq).trim(), value);
            }
        }

        public String getActionName() {
            return actionName;
        }

        /**
         * The text between the parentheses, without braces.
         */
        public String getParameter() {
            return parameter;
        }

        public String getParam(String key) {
            return params.get(key);
        }

        public void putParam(String key, String value) {
            params.put(key, value);
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getChapterIndex() {
            return chapterIndex;
        }

        public void setChapterIndex(String chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        /**
         * 0 for a link the user clicked (progress is shown while it runs).
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Lets a web client decide whether it takes a URL itself.
     */
    public interface UrlActionListener {
        boolean shouldOverrideUrl(WebView view, String url);
    }
}
