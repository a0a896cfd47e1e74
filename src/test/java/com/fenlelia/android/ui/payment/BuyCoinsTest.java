/*
 * Robolectric tests of buying coins from the drawer's payment section. openPayment logs in and
 * opens PaymentMainFragment. pick makes one round trip through PaymentListActivity_ and hands its
 * result back to the drawer. tap sends real touch events, so a pay button that is not clickable
 * stays inert. The second test follows pay to WebViewPaymentActivity_ and reads the page the
 * server serves for the new payment.
 */
package com.fenlelia.android.ui.payment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlelia.android.R;
import com.fenlelia.android.support.AppTest;
import com.fenlelia.android.ui.DrawerActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyCoinsTest extends AppTest {

    /** Logged in, the drawer's section 3: PaymentMainFragment. */
    private DrawerActivity_ openPayment() {
        loggedIn();
        DrawerActivity_ drawer = Robolectric.buildActivity(DrawerActivity_.class).setup().get();
        section(drawer, 3);
        shadowOf(drawer).clearNextStartedActivities(); // the drawer's request for its permissions
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PaymentMainFragment);
        return drawer;
    }

    /**
     * Clicks the view that opens PaymentListActivity, waits for its list, clicks the row and hands
     * the result back to the drawer; returns the text of textId in each row.
     */
    private List<String> pick(DrawerActivity_ drawer, int viewId, int row, int textId) {
        drawer.findViewById(viewId).performClick();
        Intent started = shadowOf(drawer).getNextStartedActivity();
        // The list is built from the exact intent the drawer started, so its extras decide which
        // list it shows.
        ActivityController<PaymentListActivity_> controller = Robolectric.buildActivity(PaymentListActivity_.class, started).setup();
        PaymentListActivity_ list = controller.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.container);
        waitFor("the offers", () -> rows.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            shown.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        // The click must finish the list. Its result code and intent then go to the drawer as a
        // returned result would, and destroying the controller ends the list's lifecycle.
        rows.getChildAt(row).performClick();
        assertTrue(list.isFinishing());
        shadowOf(drawer).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.destroy();
        return shown;
    }

    private static String text(DrawerActivity_ drawer, int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private static void tap(View view) {
        // Both events share one down time, and (1, 1) lies inside the view. Idling afterwards runs
        // the click that the view posts on ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingTypeAndAmountShowsTheOffersAndThePicks() {
        DrawerActivity_ drawer = openPayment();
        // Row 1 of the types is PayPal, and row 1 of the amounts is 100 coins.
        assertEquals(Arrays.asList("Credit card", "PayPal"), pick(drawer, R.id.payment_type, 1, R.id.search_param_txt_id));
        assertEquals("PayPal", text(drawer, R.id.payment_type));
        assertEquals(Arrays.asList("50", "100", "300"), pick(drawer, R.id.payment_amount, 1, R.id.coins));
        // Once an amount is picked, the amount view is GONE.
        assertEquals(View.GONE, drawer.findViewById(R.id.payment_amount).getVisibility());
        // For 100 coins the four fields read 100, 18, 18 and 10.
        assertEquals(Arrays.asList("100", "18", "18", "10"), Arrays.asList(text(drawer, R.id.coins),
                text(drawer, R.id.per_coins), text(drawer, R.id.total), text(drawer, R.id.discount)));
    }

    @Test
    public void payOpensTheGatewayPageOnlyOnceBothAreChosen() throws Exception {
        DrawerActivity_ drawer = openPayment();
        View pay = drawer.findViewById(R.id.pay);
        pick(drawer, R.id.payment_type, 0, R.id.search_param_txt_id);
        tap(pay); // with the amount missing: a request sent now would be refused with a toast
        // Row 2 of the amounts is 300 coins, and with Credit card picked above, the next tap goes
        // through.
        pick(drawer, R.id.payment_amount, 2, R.id.coins);
        tap(pay);
        waitFor("the payment page", () -> shadowOf(drawer).peekNextStartedActivity() != null);
        Intent page = shadowOf(drawer).getNextStartedActivity();
        assertEquals(WebViewPaymentActivity_.class.getName(), page.getComponent().getClassName());
        WebViewPaymentActivity_ web = Robolectric.buildActivity(WebViewPaymentActivity_.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.payment_webView)).getLastLoadedUrl();
        // The web view loads the server's page for the last payment it created.
        assertEquals(server.baseUrl() + "payment/" + server.lastPaymentId(), url);
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page must offer 300 coins for 45 USD by Credit card, still not paid. The absence of
        // any toast shows that the first tap sent no refused request.
        assertTrue(html, html.contains("300 coins for 45 USD by Credit card") && html.contains("not paid"));
        assertNull(ShadowToast.getLatestToast());
    }
}
