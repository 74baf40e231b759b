/*
 * Immutable record of one detected risk: a title, content, action text and a level code that the
 * list adapter compares with RiskChecker constants.
 */
package app.security.risk;

public final class RiskItem {

    public final String action;

    public final String content;
    public final int level;

    public final String title;

    /**
     * Shared instance of an empty nested class that holds no members.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    public final String getAction() {
        return this.action;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Arguments come in title, content, action, level order, not in field order.
     */
    public RiskItem(String riskTitle, String riskContent, String riskAction, int level) {
        this.title = riskTitle;
        this.content = riskContent;
        this.action = riskAction;
        this.level = level;
    }
}
