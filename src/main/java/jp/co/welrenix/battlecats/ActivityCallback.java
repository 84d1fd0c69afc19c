/*
 * Implements the com.quatetix.ads interface f for MyActivity, answering most of its queries with
 * fixed values and ignoring most of its notifications. Only b(String), which depends on game
 * state, and e(String), which forwards its id to the static MyActivity.adManager, reach outside
 * this class.
 */
package jp.co.welrenix.battlecats;

import com.quatetix.ads.f;

class ActivityCallback implements f {
    final MyActivity activity;

    ActivityCallback(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public boolean a(String adId) {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean b(String adId) {
        // True only while the state is 100, adFlag is 0 and the game is not paused; any other
        // combination gives false.
        return GameState.getInstance().getState() == 100 && GameState.getInstance().adFlag == 0 && !GameState.getInstance().paused;
    }

    @Override
    public void c() {
    }

    @Override
    public void c(String adId) {
    }

    @Override
    public void d() {
    }

    @Override
    public void d(String adId) {
    }

    @Override
    public void e() {
    }

    @Override
    public void e(String adId) {
        MyActivity.adManager.a(adId);
    }

    @Override
    public void f() {
    }

    @Override
    public void f(String adId) {
    }

    @Override
    public void g(String adId) {
    }

    @Override
    public boolean g() {
        return true;
    }
}
