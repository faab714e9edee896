/*
 * Only getPrice returns a value. Every other method returns void, so none of them tells the caller
 * whether a purchase, advert or submission succeeded.
 */
package platform;

/**
 * The platform services the game calls: adverts, billing, achievements, leaderboards and the
 * lifecycle hooks of the host. GameScreen keeps one instance in its static adManager field and
 * hands it to every PennyPusherGame.
 */
public interface AdManager {
    void onLoadStart();

    void onLoadComplete();

    void loadPrices();

    /** Returns the localised price of a product, or "" while the prices are not loaded. */
    String getPrice(String sku);

    void purchase(String sku);

    void showInterstitial();

    void showRewardedVideo();

    void countdownExpired();

    void showPrivacyOptions();

    void setSoundVolume(float volume);

    void onMenuOpened();

    void onMenuClosed();

    /** Called on resume, just before the welcome back dialog with offline earnings opens. */
    void onWelcomeBack();

    void onDialogAccepted();

    void onSettingsAction();

    /**
     * The tests read unlocked ids back: 1 after becoming champion, 4 for a full house, 14 on
     * completing a frontier level.
     */
    void unlockAchievement(int id);

    void reportBoost(int id);

    void submitLeaderboard(int board, int score);

    void submitScore(int board, int score);

    void logTicketSpend(int item, int tickets);
}
