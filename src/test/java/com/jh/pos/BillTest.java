/*
 * Robolectric tests of bills, as the main screen's bill tab and the detail screen show them. The
 * tab holds one child list per status: success, failed and all. The helpers switch to a tab, count
 * the data rows and call the list's pull callbacks, then wait for the test server's replies to
 * change the row count. Payments are sent straight to the server, so a list shows them only after
 * it loads or is pulled. The detail tests build a Bill by hand and check each of six statuses.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jh.pos.net.request.impl.pay.CloseQrcodeReq;
import com.jh.pos.net.request.impl.pay.GenQrcodeReq;
import com.jh.pos.net.request.impl.pay.ScanPayReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.ScanInfo;
import com.jh.pos.ui.MainActivity;
import com.jh.pos.ui.bill.BillDetailActivity;
import com.jh.pos.ui.bill.MainBillFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BillTest extends PosTestBase {

    /**
     * The bill tab under test. It is looked up again after recreation, because the old fragment
     * belongs to the destroyed activity.
     */
    private MainBillFragment bills;

    private PullToRefreshListView list(int tabId) {
        // Clicking a status tab makes that child visible. The loop returns the first visible
        // child's view and fails if none is shown.
        bills.getView().findViewById(tabId).performClick();
        idle();
        advance(Duration.ofMillis(100)); // the first load is posted 100 ms later
        for (Fragment f : bills.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Each status list is a child fragment whose root view is the pull-to-refresh list
                // itself.
                return (PullToRefreshListView) f.getView();
            }
        }
        throw new AssertionError("no list shown");
    }

    private static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter().getCount() - 2; // header and footer
    }

    /** Pulls the list down (page 0) or up (the next page) and waits until its rows change. */
    private static void pull(PullToRefreshListView list, boolean down, int rows) throws Exception {
        // The library keeps the two-way refresh listener in a private field. Reading it lets the
        // test call the pull-down and pull-up callbacks directly, without simulating a drag.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
        // The wait ends only at the exact row count the caller gives, so it passes only once the
        // requested page has arrived.
        waitFor(() -> rows(list) == rows);
        advance(Duration.ofMillis(100));
    }

    @Test
    public void listsPageByStatusAndOpenTheDetail() throws Exception {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_navi_bill).performClick();
        idle();
        // Index 1 is the bill tab, the second of the main screen's three fragments, after pay.
        bills = (MainBillFragment) main.getSupportFragmentManager().getFragments().get(1);
        PullToRefreshListView success = list(R.id.rb_main_bill_success);
        // With no payments yet, the list holds only the placeholder row.
        waitFor(() -> rows(success) == 1);
        assertNull(success.getRefreshableView().getAdapter().getItem(1)); // the no-record row

        // Thirteen scan payments, with amounts 100 to 112 in USD. The success list needs two pages
        // of ten to show them all.
        for (int i = 0; i < 13; i++) {
            send(new ScanPayReq("scan", "28374651234567890" + i % 10, 100 + i, "USD"));
        }
        // Two QR codes, each generated for 2550 USD and closed at once, become the failed bills.
        // With the 13 paid ones, the all list then holds 15 bills.
        for (int i = 0; i < 2; i++) {
            // The explicit type argument lets obj be read directly from the generic result.
            ScanInfo info = PosTestBase.<ScanInfo>send(new GenQrcodeReq(2550, "USD")).obj;
            send(new CloseQrcodeReq(info.id));
        }

        // Page 0 brings 10 of the 13 rows, and mode BOTH still allows pulling up for more. The
        // next page adds the last three and leaves only pull-down.
        pull(success, true, 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, success.getMode());
        pull(success, false, 13);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, success.getMode()); // the last page

        PullToRefreshListView failed = list(R.id.rb_main_bill_fail);
        waitFor(() -> rows(failed) == 2);
        PullToRefreshListView all = list(R.id.rb_main_bill_all);
        // The all list pages the same way: ten rows first, then all 15 after one pull up.
        waitFor(() -> rows(all) == 10);
        pull(all, false, 15);

        ListView lv = all.getRefreshableView();
        View row = lv.getAdapter().getView(1, null, lv); // the newest: a closed QR code
        Bill bill = (Bill) lv.getAdapter().getItem(1);
        TextView amount = row.findViewById(R.id.tv_main_bill_item_amount);
        // The closed code for 2550 shows as 25.50 after the dollar sign, so amounts are counted in
        // hundredths. The row is drawn in red.
        assertEquals("$ 25.50", amount.getText().toString());
        assertEquals(App.instance.getResources().getColor(R.color.common_text_red), amount.getCurrentTextColor());
        assertEquals("¥ 175.75", ((TextView) row.findViewById(R.id.tv_main_bill_item_cny_amount)).getText().toString());
        String code = ((TextView) row.findViewById(R.id.tv_main_bill_item_code)).getText().toString();
        // The code shows a star, characters 4 to 11 of the order id, another star, then everything
        // from character 15 on.
        assertEquals("*" + bill.orderId.substring(4, 12) + "*" + bill.orderId.substring(15), code);
        // createTime is in seconds. Multiplying by 1000 gives the milliseconds Date expects,
        // formatted in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(bill.createTime * 1000)),
                ((TextView) row.findViewById(R.id.tv_main_bill_item_time)).getText().toString());

        // Position 1 is the first data row after the header. Tapping it must start the detail
        // screen with that bill as a serializable extra.
        lv.performItemClick(row, 1, 0);
        Intent detail = nextStarted(main);
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bill.orderId, ((Bill) detail.getSerializableExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL)).orderId);

        controller.recreate(); // a rotation: one restored list per status, each with its status
        controller.get().findViewById(R.id.rb_navi_bill).performClick();
        idle();
        bills = (MainBillFragment) controller.get().getSupportFragmentManager().getFragments().get(1);
        // More than three children would mean new lists were added next to the restored ones.
        assertEquals(3, bills.getChildFragmentManager().getFragments().size());
        PullToRefreshListView failedAgain = list(R.id.rb_main_bill_fail);
        waitFor(() -> rows(failedAgain) == 2);
    }

    /**
     * Builds a bill with fixed amounts and the given status, and opens the detail screen with it
     * in the intent. The status is an Integer, so values outside 0 to 5 can be tried.
     */
    private static BillDetailActivity detail(Integer status) {
        Bill bill = new Bill();
        bill.status = status;
        bill.orderId = "11062026121612000000007";
        bill.money = "USD";
        bill.amountTarget = 2550L;
        bill.exchange = 68923;
        bill.amountPay = 17575L;
        bill.payerName = "Alice";
        bill.updateTime = 1700000000L;
        Intent intent = new Intent(App.instance, BillDetailActivity.class)
                .putExtra(BillDetailActivity.INTENT_EXTRA_KEY_BILL, bill);
        return Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsEachStatus() {
        String[] texts = {"Waiting for Paying!", "Pay success!", "Pay failed!", "Apply refund!",
                "Refund success!", "Refund failed!"};
        int[] icons = {R.mipmap.ic_pay, R.mipmap.ic_ok, R.mipmap.ic_error, R.mipmap.ic_apply,
                R.mipmap.ic_gou, R.mipmap.ic_cha};
        int[] colors = {R.color.common_text_orange, R.color.common_text_blue, R.color.common_text_red,
                R.color.common_text_green, R.color.common_text_blue, R.color.common_text_red};
        // visible rows: bill code, RMB amount, process, payee
        String[] shown = {"0000", "1111", "0010", "0011", "1111", "0011"};
        int[] rows = {R.id.ln_bill_detail_bill_code, R.id.ln_bill_detail_cny_amount,
                R.id.ln_bill_detail_process, R.id.ln_bill_detail_payee};
        int[] lines = {R.id.line_bill_detail_bill_code, R.id.line_bill_detail_cny_amount,
                R.id.line_bill_detail_process, R.id.line_bill_detail_payee};
        // Each status sets a text, an icon and one colour shared by the status text and the
        // amount. It also shows or hides four rows together with their divider lines. For example,
        // status 2 ("0010") shows only the process row, and status 0 shows none of the four.
        for (int status = 0; status < 6; status++) {
            BillDetailActivity a = detail(status);
            TextView statusTv = a.findViewById(R.id.tv_bill_detail_status);
            assertEquals(texts[status], statusTv.getText().toString());
            // The icon is compared by the resource id its drawable was created from.
            assertEquals(icons[status], shadowOf(((ImageView) a.findViewById(R.id.iv_bill_detail_status))
                    .getDrawable()).getCreatedFromResId());
            int color = a.getResources().getColor(colors[status]);
            assertEquals(color, statusTv.getCurrentTextColor());
            assertEquals(color, ((TextView) a.findViewById(R.id.tv_bill_detail_target_amount)).getCurrentTextColor());
            for (int r = 0; r < 4; r++) {
                int visibility = shown[status].charAt(r) == '1' ? View.VISIBLE : View.GONE;
                assertEquals(status + "/" + r, visibility, a.findViewById(rows[r]).getVisibility());
                assertEquals(status + "/" + r, visibility, a.findViewById(lines[r]).getVisibility());
            }
        }

        // Status 1 shows all four rows, so every value can be read.
        BillDetailActivity a = detail(1);
        // 2550 shows as 25.50 with the currency in parentheses beside it, and amountPay 17575
        // shows as 175.75.
        assertEquals("25.50", ((TextView) a.findViewById(R.id.tv_bill_detail_target_amount)).getText().toString());
        assertEquals("(USD)", ((TextView) a.findViewById(R.id.tv_bill_detail_target_amount_unit)).getText().toString());
        assertEquals("175.75", ((TextView) a.findViewById(R.id.tv_bill_detail_cny_amount)).getText().toString());
        assertEquals("Alice", ((TextView) a.findViewById(R.id.tv_bill_detail_payee)).getText().toString());
        // Same code rule as in the list: a star, characters 4 to 11, a star, then the rest from
        // character 15.
        assertEquals("*20261216*00000007", ((TextView) a.findViewById(R.id.tv_bill_detail_bill_code)).getText().toString());
        // updateTime is in seconds. Times 1000 gives milliseconds, shown with the time first and
        // then the date.
        assertEquals(new SimpleDateFormat("HH:mm:ss yyyy-MM-dd").format(new Date(1700000000000L)),
                ((TextView) a.findViewById(R.id.tv_bill_detail_process)).getText().toString());
        CharSequence rate = ((TextView) a.findViewById(R.id.tv_bill_detail_exchange_rate)).getText();
        // In "1(USD) : 6.89(RMB)" the first span, in the small text size, covers indexes 1 to 8,
        // that is "(USD) : ". The second span covers 13 to 17, that is "(RMB)". The numbers keep
        // the normal size.
        assertEquals("1(USD) : 6.89(RMB)", rate.toString());
        Spanned spanned = (Spanned) rate;
        AbsoluteSizeSpan[] spans = spanned.getSpans(0, rate.length(), AbsoluteSizeSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(9, spanned.getSpanEnd(spans[0]));
        assertEquals(13, spanned.getSpanStart(spans[1]));
        assertEquals(18, spanned.getSpanEnd(spans[1]));
        assertEquals((int) a.getResources().getDimension(R.dimen.common_text_size_small), spans[0].getSize());
        // The back button finishes the screen.
        a.findViewById(R.id.ib_bill_detail_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noBillOrAnUnknownStatusClosesAtOnce() {
        Intent empty = new Intent(App.instance, BillDetailActivity.class);
        // Without a bill extra, the screen is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(BillDetailActivity.class, empty).setup().get().isFinishing());
        // An unknown status such as 9 also closes the screen, after showing a toast.
        assertTrue(detail(9).isFinishing());
        assertEquals("bill status error", ShadowToast.getTextOfLatestToast());
    }
}
