/*
 * Drives the errand screens end to end against the test backend. The first test opens a finished
 * errand from the errand order list, rates the rider, reads the rating back, then orders the same
 * goods again and checks the new order the backend stored. The second test checks the delivery
 * form's distance pricing and its address check. Each screen is opened from the Intent the
 * previous tap started. The toasts asserted come from a form's checks, which refuse before
 * anything is sent.
 */
package com.dorronor.common.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorronor.OrdersTest;
import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.common.activity.RunHelpBuyActivity;
import com.dorronor.common.activity.RunHelpDeloveryActivity;
import com.dorronor.common.activity.RunOrderCommentActivity;
import com.dorronor.common.activity.RunOrderDetailsActivity;
import com.dorronor.common.activity.RunOrderEvaluationActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D9: errands: the list, an errand's detail, rating the rider, ordering again at the quoted fee; the forms' checks. */
@Config(qualifiers = "h2400dp")
public class RunOrderAllFragmentTest extends OrdersTest {

    @Test
    public void errandIsFollowedRatedAndOrderedAgainAtTheQuotedFee() {
        CommonOrderListActivity runs = open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(
                RuntimeEnvironment.getApplication(), CommonOrderListActivity.ORDER_TYPE_RUN));
        ViewGroup list = find(runs.getWindow().getDecorView(), LRecyclerView.class);
        // The row is picked by its goods text exactly as the list shows it, trailing space
        // included. Tapping its ll_order area opens the errand's detail.
        tap(item(list, "矿泉水 2 瓶 面包 1 个 ").findViewById(R.id.ll_order));
        // The detail is built through a controller rather than opened like the other screens,
        // because the controller is kept to pause and resume it once the rating is sent.
        ActivityController<RunOrderDetailsActivity> controller = Robolectric.buildActivity(RunOrderDetailsActivity.class,
                started(RunOrderDetailsActivity.class)).setup();
        RunOrderDetailsActivity detail = controller.get();
        View page = detail.getWindow().getDecorView();
        shown(page, "已完成");
        shown(page, "面包 1 个");

        tap(shown(page, "评价"));
        RunOrderEvaluationActivity rate = open(RunOrderEvaluationActivity.class, started(RunOrderEvaluationActivity.class));
        tap(rate.findViewById(R.id.submit_bt));
        // Submitting with no rating text is refused with a toast, so the rating screen stays open.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rb_eva_staff)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_eva_staff)).setText("跑得很快");
        tap(rate.findViewById(R.id.submit_bt));
        // A rating with both stars and text closes the rating screen.
        await(rate::isFinishing);
        // Returning to the detail is simulated by a pause and a resume. Only after this does the
        // test wait for the evaluation row to show.
        controller.pause().resume();
        await(() -> detail.findViewById(R.id.rl_order_evaluation).isShown());
        tap(detail.findViewById(R.id.rl_order_evaluation));
        // The comment screen opened from that row shows the text just sent.
        shown(open(RunOrderCommentActivity.class, started(RunOrderCommentActivity.class)).getWindow().getDecorView(), "跑得很快");

        tap(shown(page, "再来一单"));
        RunHelpBuyActivity buy = open(RunHelpBuyActivity.class, started(RunHelpBuyActivity.class));
        EditText content = buy.findViewById(R.id.et_content);
        // The order form fills its contents from the old errand, so the text is awaited instead of
        // read at once.
        await(() -> "矿泉水 2 瓶 面包 1 个".equals(content.getText().toString()));
        shown(buy.getWindow().getDecorView(), "￥8.00");
        tap(buy.findViewById(R.id.ll_xiaofei));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        shown(buy.getWindow().getDecorView(), "￥13.00");

        // The protocol box is still unchecked here, so ordering is refused with the agreement
        // toast even though the contents are filled.
        tap(buy.findViewById(R.id.tv_xiadan));
        assertEquals("请先阅读并同意跑腿服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) buy.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        // With the protocol accepted, empty contents are the next reason to refuse.
        content.setText("");
        tap(buy.findViewById(R.id.tv_xiadan));
        assertEquals("请填写要买的东西", ShadowToast.getTextOfLatestToast());
        content.setText("矿泉水 2 瓶");
        tap(buy.findViewById(R.id.tv_xiadan));
        await(buy::isFinishing);
        // Ordering finishes the form and starts payment. The money passed along is the shown
        // total: 8 + 5 = 13, unchanged by the shortened contents.
        Intent pay = started(ToPayNewActivity.class);
        assertEquals(13.0, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        // The order is read back from the backend by the id handed to payment. It waits for
        // payment, keeps the 5.00 tip and holds the edited contents as a one-item product array.
        JsonObject created = ask("client/paotui/order/detail",
                "{\"order_id\":\"" + pay.getStringExtra(ToPayNewActivity.ORDER_ID) + "\"}").getAsJsonObject("detail");
        assertEquals("待支付", created.get("order_status_label").getAsString());
        assertEquals("5.00", created.get("xiaofei").getAsString());
        assertEquals("[\"矿泉水 2 瓶\"]", created.get("product").toString());
    }

    @Test
    public void deliveryFormPricesByDistanceAndAsksForBothAddresses() {
        CommonOrderListActivity runs = open(CommonOrderListActivity.class, CommonOrderListActivity.buildIntent(
                RuntimeEnvironment.getApplication(), CommonOrderListActivity.ORDER_TYPE_RUN));
        ViewGroup list = find(runs.getWindow().getDecorView(), LRecyclerView.class);
        // Taps the reorder button inside the row whose goods text is 钥匙, trailing space included,
        // which opens the delivery form for that errand.
        tap(text(item(list, "钥匙 "), "再来一单"));
        RunHelpDeloveryActivity again = open(RunHelpDeloveryActivity.class, started(RunHelpDeloveryActivity.class));
        // The copied addresses price the errand at ￥12.00. The info icon opens the price_info
        // dialog, whose breakdown includes a 4.00 surcharge for extra distance.
        shown(again.getWindow().getDecorView(), "￥12.00");
        tap(again.findViewById(R.id.iv_info));
        DialogFragment fee = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("price_info");
        shown(fee.getView(), "超距离加价");
        shown(fee.getView(), "4.00元");

        // A form built with every address argument null has no addresses, so ordering is refused
        // with the toast asking for both.
        RunHelpDeloveryActivity empty = open(RunHelpDeloveryActivity.class, RunHelpDeloveryActivity.generateIntent(
                runs, null, null, null, null, null, false, null));
        tap(empty.findViewById(R.id.tv_xiadan));
        assertEquals("请选择发货地址和收货地址", ShadowToast.getTextOfLatestToast());
    }
}
