/*
 * Tests of the request layer against the test server. They check how a request's fields become
 * path segments, query pairs or a JSON body. They check how normal replies, empty 204 and 304
 * replies, and error bodies reach the caller's Reply. They also check that a stopped server is
 * reported as a network error.
 */
package com.jh.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.annotations.Expose;
import com.jh.pos.core.SetupManager;
import com.jh.pos.net.AppendParam;
import com.jh.pos.net.ResultCode;
import com.jh.pos.net.request.impl.bill.BillListReq;
import com.jh.pos.net.request.impl.pay.CloseQrcodeReq;
import com.jh.pos.net.request.impl.pay.GenQrcodeReq;
import com.jh.pos.net.request.impl.pay.QueryPayOrderReq;
import com.jh.pos.net.request.impl.setup.ChangeMoneyReq;
import com.jh.pos.net.request.impl.setup.SetupReq;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.BillListResp;
import com.jh.pos.net.response.ScanInfo;
import com.jh.pos.utils.MD5Util;

import org.junit.Test;

public class BusinessManagerTest extends PosTestBase {

    /** CloseQrcodeReq with one more field, sent as a query pair after the path segment. */
    private static class CloseWithReasonReq extends CloseQrcodeReq {
        @AppendParam
        private final String qrcode;
        @Expose
        private final String reason = "expired";

        /**
         * The same id goes to the parent constructor and into this class's own appended field.
         */
        CloseWithReasonReq(String qrcodeId) {
            super(qrcodeId);
            this.qrcode = qrcodeId;
        }
    }

    @Test
    public void buildsPathQueryAndBodyAndParsesTheResult() {
        login();
        Reply<ScanInfo> gen = send(new GenQrcodeReq(2550, "EUR")); // the whole request as JSON
        // The server echoes back the amount and currency, which shows the JSON body carried
        // GenQrcodeReq's fields.
        assertEquals(Long.valueOf(2550), gen.obj.amountTarget);
        assertEquals("EUR", gen.obj.money);

        Reply<Bill> order = send(new QueryPayOrderReq(gen.obj.orderId)); // @AppendParam as a path segment
        assertEquals(gen.obj.orderId, order.obj.orderId);
        // A new order has status 0. Once its QR code is closed, it has status 2, the status
        // BillTest's detail shows as a failed payment.
        assertEquals(Integer.valueOf(0), order.obj.status);
        assertNull(send(new CloseWithReasonReq(gen.obj.id)).errorCode); // a path segment, then "?"
        assertEquals(Integer.valueOf(2), PosTestBase.<Bill>send(new QueryPayOrderReq(gen.obj.orderId)).obj.status);

        Reply<BillListResp> page = send(new BillListReq("all", 0, 10)); // other fields as a query
        // The only order was closed, so it appears in the all list but not in the success list.
        assertEquals(1, page.obj.content.size());
        // The page number comes back as the string "0", not a number.
        assertEquals("0", page.obj.number);
        assertEquals(0, PosTestBase.<BillListResp>send(new BillListReq("success", 0, 10)).obj.content.size());
    }

    @Test
    public void emptyRepliesReachOnSuccessWithNullData() {
        login();
        // The currency is changed on the shared user before sending, because the request is built
        // from that user object.
        RunningContext.sUser.defaultMoney = "HKD";
        Reply<Void> changed = send(new ChangeMoneyReq(RunningContext.sUser)); // @BodyParam body, 204
        // An empty 204 reply still reaches the success path: obj is null, code is empty and there
        // is no error code.
        assertNull(changed.obj);
        assertEquals("", changed.code);
        assertNull(changed.errorCode);

        // Hashes the cached setup JSON with the same md5 helper, so the digest sent matches the
        // server's copy.
        String md5 = MD5Util.md5Encode(SetupManager.getInstance().getLocalSetupJson());
        Reply<String> unchanged = send(new SetupReq(null, md5)); // 304
        // A 304 arrives like the 204 above, so callers must check obj for null rather than rely on
        // the error code.
        assertNull(unchanged.obj);
        assertEquals("", unchanged.code);
        assertNull(unchanged.errorCode);
    }

    @Test
    public void errorBodyReachesOnErrorWithItsCodeAndMessage() {
        Reply<Bill> refused = send(new QueryPayOrderReq("1106")); // no user: no token
        // The error code and message both come from the server's error body.
        assertEquals("token_invalid", refused.errorCode);
        assertEquals("Unknown token, please log in again.", refused.msg);

        login();
        Reply<Bill> unknown = send(new QueryPayOrderReq("1106"));
        // With a valid token, the same unknown order id now fails with the order's own error
        // instead of the token error.
        assertEquals("order_unknown", unknown.errorCode);
        assertEquals("No such order.", unknown.msg);
    }

    @Test
    public void anyOtherFailureIsANetworkError() {
        login();
        // Stopping the server makes the request fail to connect. The client reports this with its
        // own network code and its timeout text.
        server.stop();
        Reply<BillListResp> reply = send(new BillListReq("all", 0, 10));
        assertEquals(ResultCode.CODE_ERROR_NET_INVALID, reply.errorCode);
        assertEquals(App.instance.getString(R.string.network_timeout), reply.msg);
    }
}
