/*
 * Exercises the pay tab of MainActivity and the two pay flows behind it against PosServer: the
 * amount keypad, the QR code screen and the scan screen. key() logs in and builds MainActivity on
 * its first call in a test, so that call must come before any use of main. QR payment is checked
 * end to end: the drawn code is decoded with ZXing, its URL is opened as a customer would, and the
 * screen's delayed work is left to find the paid bill. Expiry and closing are checked by counting
 * the user's failed bills on the server.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jh.pos.net.request.impl.bill.BillListReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.BillListResp;
import com.jh.pos.ui.MainActivity;
import com.jh.pos.ui.bill.BillDetailActivity;
import com.jh.pos.ui.pay.QrcodePayActivity;
import com.jh.pos.ui.pay.ScanFailedActivity;
import com.jh.pos.ui.pay.ScanPayActivity;
import com.jh.pos.widget.CommonDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends PosTestBase {

    /**
     * Keypad view ids indexed by digit, so DIGITS[c - '0'] gives the key for a character from '0'
     * to '9'.
     */
    private static final int[] DIGITS = {R.id.tv_main_pay_keyboard_0, R.id.tv_main_pay_keyboard_1,
            R.id.tv_main_pay_keyboard_2, R.id.tv_main_pay_keyboard_3, R.id.tv_main_pay_keyboard_4,
            R.id.tv_main_pay_keyboard_5, R.id.tv_main_pay_keyboard_6, R.id.tv_main_pay_keyboard_7,
            R.id.tv_main_pay_keyboard_8, R.id.tv_main_pay_keyboard_9};

    /**
     * Set by the first key() call of a test and reused afterwards. Keys pressed in one call
     * therefore add to the amount typed by earlier calls.
     */
    private MainActivity main;

    /** Logs in, opens the pay tab and keys the amount. */
    private String key(String keys) {
        // JUnit makes a new test instance for each test method, so the login and the activity
        // build happen once per test.
        if (main == null) {
            login();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        for (char c : keys.toCharArray()) {
            int id;
            if (c == '.') {
                id = R.id.tv_main_pay_keyboard_dot;
            } else if (c == 'C') {
                id = R.id.tv_main_pay_keyboard_c;
            } else {
                // Besides '.' and 'C', every character must be a digit, since it is used as an
                // index into DIGITS.
                id = DIGITS[c - '0'];
            }
            main.findViewById(id).performClick();
        }
        // Returns the amount as displayed after all the keys have been pressed.
        return ((TextView) main.findViewById(R.id.tv_main_pay_amount)).getText().toString();
    }

    @Test
    public void keypadFollowsTheAmountRules() throws Exception {
        // Starting from 0, the third decimal is dropped: keying 12.345 shows 12.34, so at most two
        // fractional digits are kept.
        assertEquals("12.34", key("12.345"));
        assertEquals("USD", ((TextView) main.findViewById(R.id.tv_main_pay_unit)).getText().toString());
        // One C removes only the last character.
        assertEquals("12.3", key("C"));
        // A long press on C resets the whole amount to 0.
        main.findViewById(R.id.tv_main_pay_keyboard_c).performLongClick();
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_main_pay_amount)).getText().toString());
        Thread.sleep(150); // C clicks right after a long press are ignored
        assertEquals("0.", key("."));
        assertEquals("0.0", key("0"));
        // Two deletes remove the trailing 0 and then the dot, leaving 0.
        assertEquals("0", key("CC"));
        // Keying 0 on a shown 0 leaves it at 0, and the next digit replaces the zero rather than
        // following it.
        assertEquals("5", key("05"));
        // Deleting the only digit leaves 0, not an empty field.
        assertEquals("0", key("C"));
        // The integer part stops at eight digits, so the ninth 9 is ignored; a fraction can still
        // be added after it.
        assertEquals("99999999", key("999999999"));
        assertEquals("99999999.9", key(".9"));
    }

    @Test
    public void qrcodePayShowsTheCodeAndOpensThePaidBill() throws Exception {
        // With the amount at 0, the QR button is refused with a toast and no screen is started.
        key("0");
        main.findViewById(R.id.iv_main_pay_qrcode).performClick();
        assertEquals("Please input amount.", ShadowToast.getTextOfLatestToast());

        // These keys replace the 0 already shown, giving 25.50.
        key("25.50");
        main.findViewById(R.id.iv_main_pay_qrcode).performClick();
        Intent intent = nextStarted(main);
        // The amount is passed in hundredths: 25.50 becomes 2550.
        assertEquals(2550L, intent.getLongExtra(QrcodePayActivity.INTENT_EXTRA_KEY_AMOUNT, 0));
        QrcodePayActivity pay = Robolectric.buildActivity(QrcodePayActivity.class, intent).setup().get();
        TextView payAmount = pay.findViewById(R.id.tv_qrcode_pay_pay_amount);
        // The screen fills its texts only after the code request to the server returns, so wait
        // before reading them.
        waitFor(() -> payAmount.getText().length() > 0);
        assertEquals("USD", ((TextView) pay.findViewById(R.id.tv_qrcode_pay_target_money)).getText().toString());
        assertEquals("25.50", ((TextView) pay.findViewById(R.id.tv_qrcode_pay_target_amount)).getText().toString());
        // The server computes amountPay in long arithmetic as amount × rate / 10000. Here 2550 ×
        // 68923 / 10000 = 17575 after truncation, which is shown as 175.75.
        assertEquals("175.75", payAmount.getText().toString()); // 2550 x 6.8923
        assertEquals("Exchange Rate: USD:RMB=100:689",
                ((TextView) pay.findViewById(R.id.tv_qrcode_pay_exchange_rate)).getText().toString());

        // The URL in the code is the server's customer-pay path for this code, so it must begin
        // with the server's base URL.
        String url = decode(pay);
        assertTrue(url, url.startsWith(server.baseUrl()));
        // openStream throws on an error status, so reading a first byte shows the server accepted
        // the payment for this payer name.
        try (InputStream in = new URL(url + "?payer=Alice").openStream()) { // the customer pays
            assertTrue(in.read() > 0);
        }
        // Moves the main looper clock on ten seconds so delayed work posted by the screen runs.
        // That work must find the bill paid and open its detail.
        advance(Duration.ofSeconds(10));
        Intent detail = startedFrom(pay);
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bill travels in the intent as a Serializable. Status 1 is what the server sets when
        // a bill is paid.
        Bill bill = (Bill) detail.getSerializableExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL);
        assertEquals(Integer.valueOf(1), bill.status);
        assertEquals("Alice", bill.payerName);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void expiredCodeIsRefreshedOrTheScreenClosed() throws Exception {
        key("3");
        main.findViewById(R.id.iv_main_pay_qrcode).performClick();
        ActivityController<QrcodePayActivity> controller =
                Robolectric.buildActivity(QrcodePayActivity.class, nextStarted(main)).setup();
        QrcodePayActivity pay = controller.get();
        waitFor(() -> ((ImageView) pay.findViewById(R.id.iv_qrcode_pay_qrcode)).getDrawable() != null);
        // The text of the first code, kept to tell when a new code has replaced it.
        String first = decode(pay);

        // Two minutes on the looper clock is enough for the screen to treat the code as expired
        // and show its dialog.
        advance(Duration.ofMinutes(2));
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick(); // Yes: close this code, show a new one
        waitFor(() -> !first.equals(decode(pay)));
        // Replacing the code closes the old one on the server, where a closed unpaid bill gets
        // status 2 and counts as failed.
        waitFor(() -> failedBills() == 1);

        advance(Duration.ofMinutes(2));
        CommonDialog again = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.tv_cancel).performClick(); // No: close the screen
        assertTrue(pay.isFinishing());

        // After the No answer the activity is only finishing. Taking the controller through pause,
        // stop and destroy runs the teardown that closes the second code, which brings the failed
        // count to two.
        controller.pause().stop().destroy(); // leaving closes the code
        waitFor(() -> failedBills() == 2);
    }

    @Test
    public void scannedPayCodeOpensThePaidBillAndABadOneTheFailedScreen() {
        // 8.8 is 880 in hundredths, the amountTarget asserted at the end.
        key("8.8");
        main.findViewById(R.id.iv_main_pay_scan).performClick();
        Intent intent = nextStarted(main);
        assertEquals(ScanPayActivity.class.getName(), intent.getComponent().getClassName());
        ScanPayActivity scan = Robolectric.buildActivity(ScanPayActivity.class, intent).setup().get();
        // The scan screen holds the capture fragment as its first fragment. Calling its analyze
        // callback directly stands in for a camera read.
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().getFragments().get(0);
        assertTrue(capture.isVisible());

        // abc is not a pay code of six or more digits, so the scan fails. The scan screen stays
        // open for another try, as the isFinishing check shows.
        capture.getAnalyzeCallback().onAnalyzeSuccess(null, "abc");
        Intent failedIntent = startedFrom(scan);
        assertEquals(ScanFailedActivity.class.getName(), failedIntent.getComponent().getClassName());
        assertFalse(scan.isFinishing());
        ScanFailedActivity failed = Robolectric.buildActivity(ScanFailedActivity.class, failedIntent).setup().get();
        assertEquals("Scan Failed", ((TextView) failed.findViewById(R.id.tv_common_title_bar_title)).getText().toString());
        failed.findViewById(R.id.tv_common_title_bar_back).performClick(); // the title bar's back
        assertTrue(failed.isFinishing());

        // An all-digit code this long is accepted, and the server creates the bill and pays it in
        // the same call.
        capture.getAnalyzeCallback().onAnalyzeSuccess(null, "283746512345678901");
        Intent detail = startedFrom(scan);
        Bill bill = (Bill) detail.getSerializableExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL);
        assertEquals(Integer.valueOf(1), bill.status);
        assertEquals(Long.valueOf(880), bill.amountTarget);
        assertEquals("USD", bill.money);
        assertTrue(scan.isFinishing());
    }

    /** The text of the QR code on the screen. */
    private static String decode(QrcodePayActivity pay) {
        // The QR bitmap is read back from the ImageView, whose drawable must be a BitmapDrawable
        // for the cast to work.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.iv_qrcode_pay_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        try {
            // Any decode failure becomes an AssertionError, which ends the test even when decode
            // runs inside a waitFor condition.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int failedBills() {
        // Asks the server, through the app's own request path, for page 0 of up to 10 failed bills
        // of the logged-in user. The result is the size of that page, so it never exceeds ten.
        return PosTestBase.<BillListResp>send(new BillListReq("failed", 0, 10)).obj.content.size();
    }
}
