/*
 * Static lookup of parameter parsers by lower-case action name, consulted by
 * NdActionLinkItem.parse once the tail pairs are stored; parse calls a parser only when the
 * parameter text is non-empty.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import java.util.HashMap;

/**
 * The parameter parser of each ndaction name: it turns the text between the parentheses of
 * {@code ndaction:<name>(<params>)} into named item parameters.
 */
public final class ParamParsers {

    private static final HashMap<String, ParamParser> parsers = new HashMap<String, ParamParser>();

    static {
        parsers.put("paypandacoin", new RechargeParamsParser());
        parsers.put("download", new BookPayInfoParser());
    }

    private ParamParsers() {
    }

    /**
     * The parser for an action name, or null when its parameters need no parsing.
     */
    static ParamParser get(String actionName) {
        // A null name gives null rather than a map lookup on null.
        return actionName == null ? null : parsers.get(actionName);
    }

    public interface ParamParser {
        void apply(NdActionLink.NdActionLinkItem item, String param);
    }
}
