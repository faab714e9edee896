/*
 * Every print lands in calls, which tests read back. An achievement prints only on its first
 * unlock, and a leaderboard prints only when a score beats that board's best, a check that
 * submitScore shares.
 */
package platform;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the phone platform on the desktop: adverts, billing and sign-in are not rebuilt.
 * No advert is ever available, billing answers unpaid (no price is known, a purchase credits
 * nothing), achievements and leaderboard scores are remembered and printed once, and the exit
 * dialog's accept ends the application. Every other call prints one line naming it.
 */
public class DesktopAdManager implements AdManager {
    /** Every line printed, in order. */
    public final List<String> calls = new ArrayList<>();
    public final Set<Integer> achievements = new LinkedHashSet<>();
    /** Best score submitted per leaderboard; board 0 comes through submitScore. */
    public final Map<Integer, Integer> scores = new LinkedHashMap<>();

    void print(String line) {
        calls.add(line);
        System.out.println("platform: " + line);
    }

    @Override
    public void onLoadStart() {
        print("onLoadStart()");
    }

    @Override
    public void onLoadComplete() {
        print("onLoadComplete()");
    }

    @Override
    public void loadPrices() {
        print("loadPrices()");
    }

    @Override
    public String getPrice(String sku) {
        return "";
    }

    @Override
    public void purchase(String sku) {
        print("purchase(" + sku + ")");
    }

    @Override
    public void showInterstitial() {
        print("showInterstitial()");
    }

    @Override
    public void showRewardedVideo() {
        print("showRewardedVideo()");
    }

    @Override
    public void countdownExpired() {
        print("countdownExpired()");
    }

    @Override
    public void showPrivacyOptions() {
        print("showPrivacyOptions()");
    }

    @Override
    public void setSoundVolume(float volume) {
        print("setSoundVolume(" + volume + ")");
    }

    @Override
    public void onMenuOpened() {
        print("onMenuOpened()");
    }

    @Override
    public void onMenuClosed() {
        print("onMenuClosed()");
    }

    @Override
    public void onWelcomeBack() {
        print("onWelcomeBack()");
    }

    @Override
    public void onDialogAccepted() {
        print("onDialogAccepted()");
        Gdx.app.exit();
    }

    @Override
    public void onSettingsAction() {
        print("onSettingsAction()");
    }

    @Override
    public void unlockAchievement(int id) {
        if (achievements.add(id)) {
            print("unlockAchievement(" + id + ")");
        }
    }

    @Override
    public void reportBoost(int id) {
        print("reportBoost(" + id + ")");
    }

    @Override
    public void submitLeaderboard(int board, int score) {
        Integer best = scores.get(board);
        if (best == null || score > best) {
            scores.put(board, score);
            print("submitLeaderboard(" + board + ", " + score + ")");
        }
    }

    @Override
    public void submitScore(int board, int score) {
        submitLeaderboard(board, score);
    }

    @Override
    public void logTicketSpend(int item, int tickets) {
        print("logTicketSpend(" + item + ", " + tickets + ")");
    }
}
