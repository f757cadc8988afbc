package com.lanretia.ovulationcalendar;

/**
 * Decides when an in-app prompt may be shown, based on session count and elapsed session time.
 */
abstract class SessionGate {

    /**
     * State is static, so it is shared process-wide; isDue advances promptCount and lastPromptTime
     * each time it returns true from a successful time read.
     */
    protected static int promptCount;
    protected static long lastPromptTime;
    protected static boolean cooldownActive;

    /**
     * True only with more than one counted session and no paid status. If sessionCount cannot be
     * read, the result is false; if the paid check throws, the session result stands.
     */
    protected static boolean isEligible() {
        boolean eligible;
        try {
            eligible = ShopManager.sessionCount > 1;
        }
        catch (Exception _ignore){
            return false;
        }
        try {
            if (ShopManager.isPaidUser())
                return false;
        }
        catch (Exception _ignore){}
        return eligible;
    }

    /**
     * Needs more than five sessions and no cooldown from ShopManager; any exception gives false.
     */
    protected static boolean shouldPrompt() {
        try {
            boolean isEnabled = (ShopManager.sessionCount > 5);
            return isEnabled
                ? (!isInCooldown())
                : isEnabled;
        }
        catch (Exception _ignore){
            return false;
        }
    }

    /**
     * Any one condition blocks the prompt: paid user, at most two sessions, total session time
     * under 300, or cooldownActive. An exception gives false, meaning no cooldown.
     */
    protected static boolean isInCooldown(){
        try {
            boolean isPaid = ShopManager.isPaidUser();
            long elapsed = ShopManager.elapsedSessionSeconds();
            boolean tooShort = (ShopManager.loadTotalSession() < 300);
            boolean singleSession = (ShopManager.sessionCount <= 2);
            return isPaid ||
                   singleSession ||
                   tooShort ||
                   cooldownActive;
        }
        catch (Exception _ignore){
            return false;
        }
    }

    /**
     * Returns true if a prompt should be shown now: the first one after 80s,
     * later ones 180s after the last (190s once more than two were shown).
     * Also returns true when the elapsed time cannot be read.
     */
    protected static boolean isDue() {
        boolean eligible;
        try {
            eligible = shouldPrompt();
        }
        catch (Exception _ignore) {
            return false;
        }
        if (!eligible) return eligible;

        try {
            // Example: the first prompt needs elapsed > 80. If the first was shown at 100, the
            // second needs > 280. Once promptCount reaches 3, with the last at 500, the next needs
            // > 690.
            long threshold = promptCount > 2
                ? (lastPromptTime + 190)
                : promptCount <= 0
                    ? 80
                    : (lastPromptTime + 180);
            long elapsed = ShopManager.elapsedSessionSeconds();
            eligible = elapsed > threshold;
            if (eligible) {
                // Only a due prompt moves the baseline, so the next gap is measured from this one.
                promptCount += 1;
                lastPromptTime = elapsed;
            }
            return eligible;
        }
        catch (Exception _ignore) {
            return true;
        }
    }

}
