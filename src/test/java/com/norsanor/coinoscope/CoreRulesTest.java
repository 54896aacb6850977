/*
 * Checks rules of the data and helper classes without a server: parsing of query results, items,
 * desktop sessions, statistics and predictions from JSON, the in-app product lists, how the
 * fixed-ratio view measures itself and how exceptions become messages. One test also checks that
 * the application is MainApp and that a screen reaches its ad network. JSON is written with single
 * quotes, which org.json accepts, so the literals need no escaping.
 */
package com.norsanor.coinoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.view.View;


import com.norsanor.coinoscope.common.error.ErrorMessages;
import com.norsanor.coinoscope.data.DesktopSession;
import com.norsanor.coinoscope.data.QueryItem;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.data.Statistics;
import com.norsanor.coinoscope.inapp.InAppProduct;
import com.norsanor.coinoscope.query.PredictionProbabilities;
import com.norsanor.coinoscope.site.exception.SessionExpiredException;
import com.norsanor.coinoscope.view.FixedRatioSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opening ArchiveActivity loads the archive ad unit through the app's ad network, and that id
     * is the only one loaded.
     */
    @Test
    public void appStartsThroughMainAppAndScreensReachIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        Robolectric.buildActivity(ArchiveActivity.class).setup();
        assertEquals(Collections.singletonList("ARCHIVE_AD_UNIT_ID"), MainApp.get(app).getAdNetwork().getLoaded());
    }

    @Test
    public void queryResultParsesSuccessAndErrorBodies() throws JSONException {
        // Template with key suffix and title; the items carry no country or value fields, so the
        // assertions below check their defaults.
        String item = "{'key':'k%s','page':'p','pageUrl':'u','imagePathKey':'i','originalImagePathKey':'o','title':'%s'}";
        QueryResult result = new QueryResult(new JSONObject("{'key':'r1','localization':{'top':0.1,'left':0.25,'bottom':0.9,'right':0.5},"
                + "'items':[" + String.format(item, 1, "2 Euro 2002") + "," + String.format(item, 2, "1 Dollar") + "],"
                + "'desktopSession':{'id':'ABCDEF','ageMs':700000,'validityMs':600000}}"));
        assertTrue(result.isSuccessful());
        assertEquals("r1", result.getKey());
        // The box is 0.25 wide (0.5 - 0.25) and 0.8 tall; the expected zoom 4.0 equals 1 / 0.25.
        assertEquals(4.0, result.getLocalization().getZoom(), 1e-9);
        assertEquals(0.5f, result.getEuroRatio(), 1e-6);
        QueryItem first = result.getItems().get(0);
        assertEquals("", first.getCountryName());
        assertFalse(first.isCanEstimateValue());
        assertTrue(first.isReal());
        // Age 700000 already exceeds validity 600000, and the time left is reported as 0, not as a
        // negative number.
        assertEquals(0, result.getDesktopSession().getExpirationMs());
        // With a group size of 3, "ABCDEF" becomes " ABC DEF": each group of three is preceded by
        // a space.
        assertEquals(" ABC DEF", result.getDesktopSession().getIdWithSpaces(3));

        // A success body without items gives null items and a euro ratio of 0.
        QueryResult noItems = new QueryResult(new JSONObject("{'key':'r2'}"));
        assertNull(noItems.getItems());
        assertEquals(0f, noItems.getEuroRatio(), 0);

        QueryResult error = new QueryResult(new JSONObject("{'error':{'code':'E1','message':'bad image'}}"));
        assertTrue(error.isError());
        assertNull(error.getKey());
        assertEquals("bad image", error.getErrorMessage());

        assertEquals(42, new Statistics(new JSONObject("{'execution_time':42}")).getExecutionTime());
        // An item without a title must be refused with a JSONException.
        try {
            new QueryItem(new JSONObject("{'key':'k','page':'p','pageUrl':'u','imagePathKey':'i','originalImagePathKey':'o'}"));
            fail("an item without a title is refused");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void desktopSessionCountsDownFromItsAge() throws JSONException {
        // Age 60000 of validity 600000 leaves 540000 ms; the lower bound 530000 leaves room for
        // time passing before the check.
        DesktopSession session = new DesktopSession(new JSONObject("{'id':'X','ageMs':60000,'validityMs':600000}"));
        assertTrue(session.getExpirationMs() <= 540000 && session.getExpirationMs() > 530000);
    }

    @Test
    public void predictionsAreOrderedBestFirstAndTiesKeepEveryLabel() throws JSONException {
        // a and c tie at 0.2, so their order is not fixed and positions 1 and 2 are compared as a
        // set.
        PredictionProbabilities p = new PredictionProbabilities(new JSONObject("{'a':0.2,'b':0.7,'c':0.2}"));
        assertEquals("b", p.getBestLabel());
        assertEquals(0.7, p.getBestProbability(), 0);
        assertEquals(0.2, p.getProbability(2), 0);
        assertEquals(new HashSet<>(Arrays.asList("a", "c")), new HashSet<>(Arrays.asList(p.getLabel(1), p.getLabel(2))));
        assertEquals(3, p.getCount());
    }

    @Test
    public void inAppProductListsSplitManagedFromSubscriptions() {
        // One managed id and five subscription ids make six ids in all.
        assertEquals(Collections.singletonList("premium_unlimited_1"), InAppProduct.managedProductIds());
        assertEquals(Arrays.asList("no_ads_1", "premium_monthly_1", "premium_quarterly_1", "premium_yearly_1", "premium_yearly_2"),
                InAppProduct.subscriptionIds());
        assertEquals(6, InAppProduct.ids().size());
        assertFalse(InAppProduct.no_ads_1.isPermanentDesktopSession());
        // The postfix drops the trailing "_1" of premium_monthly_1 but keeps "_2" of
        // premium_yearly_2.
        assertEquals("_premium_monthly", InAppProduct.premium_monthly_1.getHashPostfix());
        assertEquals("_premium_yearly_2", InAppProduct.premium_yearly_2.getHashPostfix());
        for (InAppProduct product : InAppProduct.values()) {
            assertFalse(context.getString(product.getTitleResId()).isEmpty());
        }
    }

    @Test
    public void surfaceKeepsItsRatioOnTheSideThatIsNotFixed() {
        // With ratio 4:3, an exact width of 1080 and free height give 1080 * 3 / 4 = 810; an exact
        // height of 300 gives width 300 * 4 / 3 = 400 within the 1000 limit; both sides exact keep
        // 100.
        FixedRatioSurfaceView view = new FixedRatioSurfaceView(context, null);
        view.setRatio(4, 3);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(810, view.getMeasuredHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(400, view.getMeasuredWidth());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, view.getMeasuredHeight());
    }

    @Test
    public void errorMessagesNameServerErrorsAndFailedConnections() {
        // An expired session and a refused connection map to their own strings; any other
        // exception falls back to its message.
        assertEquals(context.getString(R.string.error_session_expired), ErrorMessages.getMessage(context, new SessionExpiredException()));
        assertEquals(context.getString(R.string.error_connection), ErrorMessages.getMessage(context, new ConnectException("refused")));
        assertEquals("HTTP 500", ErrorMessages.getMessage(context, new Exception("HTTP 500")));
    }
}
