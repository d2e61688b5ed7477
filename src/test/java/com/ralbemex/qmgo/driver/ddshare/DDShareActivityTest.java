/*
 * Drives DDShareActivity the way the DingTalk app calls back after a share. It checks that a
 * failed or cancelled share shows the matching string as a toast and closes the screen. It also
 * checks that starting the screen with no share extras closes it without a toast. Robolectric's
 * toast record is read after each launch, so every assertion looks only at the latest toast.
 */
package com.ralbemex.qmgo.driver.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.ShareConstant;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.ralbemex.qmgo.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    /**
     * Used both to build intents and to format the expected strings, so the tests compare against
     * the app's own resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity as DingTalk does with a SendMessageToDD response. */
    private Activity shareResponse(int errCode, String errStr) {
        // Without the DingTalk package name and command type the activity does not treat the
        // intent as a response, as the plain-intent test shows.
        Intent intent = new Intent(context, DDShareActivity.class)
                .putExtra(ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME, ShareConstant.DD_APP_PACKAGE)
                .putExtra(ShareConstant.EXTRA_COMMAND_TYPE, 1)
                .putExtra(ShareConstant.EXTRA_BASEREQ_ERROR_CODE, errCode)
                .putExtra(ShareConstant.EXTRA_BASEREQ_ERROR_STRING, errStr);
        // setup() runs create, start and resume, so whatever the activity does with the intent in
        // those steps has happened before the assertions run.
        return Robolectric.buildActivity(DDShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareResultIsShownAndTheScreenFinishes() {
        Activity activity = shareResponse(BaseResp.ErrCode.ERR_SENT_FAILED, "no network");
        // The failure string takes errStr as its format argument; here it is "no network".
        assertEquals(context.getString(R.string.dd_share_failed, "no network"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The cancel message takes no argument, so a null errStr is accepted; only the newer toast
        // is compared, so the first launch does not interfere.
        shareResponse(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(context.getString(R.string.dd_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainIntentFinishesWithoutToast() {
        // No extras at all: the screen must still finish itself rather than stay open empty.
        Activity activity = Robolectric.buildActivity(DDShareActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
