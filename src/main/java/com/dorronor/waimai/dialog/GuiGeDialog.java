/*
 * A dialog for choosing how many units of one product go into the cart: spec tags, attribute
 * choices through GuiGeDialogAdapter, price and discount details, and a plus/minus counter.
 * setData must run before show(). show() lets Dialog run onCreate, which sets the layout and binds
 * views, and then initData fills the views from that data. Each change of selection picks the
 * current Goods (tempItem) and builds its cart key from the name plus the chosen attribute values.
 * It then reads the stored count through SaveCommodityUtils and posts EventBus refresh messages so
 * other screens update. Plus and minus write through SaveCommodityUtils, then recount.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.InStoreSearchActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopDetailActivity;
import com.dorronor.waimai.adapter.GuiGeDialogAdapter;
import com.dorronor.waimai.model.Goods;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.model.OrderingPersonBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GuiGeDialog extends Dialog {

    @BindView(com.wohou.waimai.R.id.ll_attr)
    LinearLayout llAttr;
    @BindView(com.wohou.waimai.R.id.rv_attr)
    RecyclerView rvAttr;
    @BindView(com.wohou.waimai.R.id.tv_comm_count)
    TextView tvCommCount;
    @BindView(com.wohou.waimai.R.id.tvAdd)
    TextView tvAdd;
    @BindView(com.wohou.waimai.R.id.tvMinus)
    TextView tvMinus;
    @BindView(com.wohou.waimai.R.id.ll_spec)
    LinearLayout llSpec;
    @BindView(com.wohou.waimai.R.id.tfl_spec)
    TagFlowLayout tflSpec;
    @BindView(R.id.tv_comment_name)
    TextView tvCommentName;
    @BindView(R.id.tv_xiangou)
    TextView tvXiangou;
    @BindView(R.id.tv_shenyu)
    TextView tvShenyu;
    private List<String> mValsList;
    private TagAdapter<String> mAdapter;
    private LayoutInflater mInflater;
    private Context context;
    private String[] spec;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;
    private GuiGeDialogAdapter dialogAdapter;
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity> specsEntityList;
    private Goods item;
    /**
     * True while a spec tag is selected; it turns false when the flow layout reports an empty
     * selection.
     */
    private boolean isSelect = true;
    /**
     * Whether every attribute row has a choice, as last reported by the adapter's select listener.
     */
    private boolean isAttrSelect = true;
    private String attrName;
    private String unit;
    private List<Goods> goodList;
    /**
     * Set by dealWithSpec. It decides whether tempItem comes from goodList or is the plain item.
     */
    private boolean isSpecComm = false;
    /**
     * Index shared by specsEntityList and goodList, which setData builds in the same order.
     */
    private int specPosition = 0;
    /**
     * The Goods that the counter, add and minus act on.
     */
    private Goods tempItem;
    private Data_WaiMai_ShopDetail.DetailEntity detail;
    /**
     * Cart key: tempItem.name followed by "+value" for each attribute.
     */
    private String shopCartAttrName;
    private OrderingPersonBean orderingPersonBean;
    @BindView(R.id.tv_activity_symbol)
    TextView tvActivitySymbol;
    @BindView(R.id.ll_activity)
    LinearLayout llActivity;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_start_sale)
    TextView tvStartSale;
    @BindView(R.id.tv_comm_pices)
    TextView tvCommPices;
    @BindView(R.id.tv_comm_product)
    TextView tvCommProduct;

    public GuiGeDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guige_layout);
        ButterKnife.bind(this);
        // Taps outside the dialog don't close it; only the close icon or back does.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives a dialog 900 px wide.
        lp.width = Utils.getScreenW(context) * 5 / 6; // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so the views are bound before initData.
        // Every later show rebuilds the views from the current data.
        initData();
    }

    //处理优惠
    private void dealWithDiscount() {
        //判断是否有优惠活动
        if ("1".equals(detail.is_discount)) {
            llActivity.setVisibility(View.VISIBLE);
            tvActivitySymbol.setText(detail.disclabel);
            tvXiangou.setText(detail.quotalabel);
            // sale_sku is turned into text by string concatenation and passed as the format
            // argument.
            tvShenyu.setText(context.getString(R.string.剩余份, detail.sale_sku + ""));
            tvOriginalPrice.setVisibility(View.VISIBLE);
            // Draws the old price struck through.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(detail.oldprice)));
        } else {
            // Any is_discount other than "1", null included, hides both the activity row and the
            // old price.
            llActivity.setVisibility(View.GONE);
            tvOriginalPrice.setVisibility(View.GONE);

        }
    }

    private void initData() {
        dealWithDiscount();
        // dealWithSpec must come before dealWithFirstComm because it sets isSpecComm.
        // dealWithFirstComm runs last and overwrites the counter, using each attribute's first
        // value as the default choice.
        dealWithSpec();
        dealWithAttr();
        tvCommentName.setText(detail.title);
        tvAdd.setSelected(true);
        tvAdd.setClickable(true);
        dealWithFirstComm();
    }

    private void dealWithFirstComm() {
        if (isSpecComm) {
            // A spec product starts on the first spec, matching the tag that dealWithSpec
            // pre-selects.
            tempItem = goodList.get(0);
        } else {
            tempItem = item;
        }
        attrName = getFirstAttrName();
        // Each attribute row must have at least one value, since val[0] is read. For example, name
        // "Tea(Large)" with rows [hot, cold] and [less, more] gives the key "Tea(Large)+hot+less".
        shopCartAttrName = tempItem.name + getFirstShopCartAttrName();
        int commodityCount = SaveCommodityUtils.getCommodityCount(tempItem.product_id, shopCartAttrName, orderingPersonBean.getOrderingPersonId());
        // Minus is disabled when this key has nothing in the cart.
        if (commodityCount == 0) {
            tvMinus.setClickable(false);
        } else {
            tvMinus.setClickable(true);
        }
        tvCommCount.setText(commodityCount + "");
        /**
         * 起售后方的单位
         */
        tvStartSale.setText(context.getString(R.string.起售fm, tempItem.getStart_selling(), unit));
        // Only the shop and shop-detail refresh events go out here; dealWithCommCount also
        // notifies the in-store search.
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
    }

    private void dealWithAttr() {
        if (specification != null && specification.size() > 0) {
            llAttr.setVisibility(View.VISIBLE);
            // More than two attribute rows get a fixed box 4/5 of the screen width wide and 2/3 of
            // it tall, for example 864×720 on a 1080 px screen. Otherwise the list wraps its
            // content.
            if (specification.size() > 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = Utils.getScreenW(context) * 4 / 5;
                layoutParams.height = Utils.getScreenW(context) * 2 / 3;
                rvAttr.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rvAttr.setLayoutParams(layoutParams);
            }
        } else {
            llAttr.setVisibility(View.GONE);
        }

        // The adapter is attached even when there are no attributes, so getAttrName always has an
        // adapter after initData.
        rvAttr.setLayoutManager(new LinearLayoutManager(context));
        dialogAdapter = new GuiGeDialogAdapter(context);
        rvAttr.setAdapter(dialogAdapter);
        dialogAdapter.setData(specification);
        dialogAdapter.setOnSelectListener(array -> {

            // array holds one flag per attribute row, and 0 means the row has no choice. At the
            // first 0, add is disabled, the counter shows 0, and the loop returns.
            for (int i = 0; i < array.size(); i++) {
                //如果属性列表中有没选中的就不可加入购物车
                if (array.get(i) == 0) {
                    tvAdd.setSelected(false);
                    tvAdd.setClickable(false);
                    tvCommCount.setText(0 + "");
                    isAttrSelect = false;
                    return;
                } else {
                    isAttrSelect = true;
                }

                // Once the attributes are complete, the add state follows whether a spec is
                // selected.
                if (isSelect) {
                    tvAdd.setSelected(true);
                    tvAdd.setClickable(true);
                    dealWithCommCount();
                } else {
                    tvAdd.setSelected(false);
                    tvAdd.setClickable(false);
                    tvCommCount.setText(0 + "");
                }
            }
        });
    }

    private void dealWithCommCount() {
        // Like dealWithFirstComm, but uses the adapter's current choices and the spec at
        // specPosition instead of defaults.
        if (isSpecComm) {
            tempItem = goodList.get(specPosition);
        } else {
            tempItem = item;
        }
        attrName = getAttrName();
        shopCartAttrName = tempItem.name + getShopCartAttrName();
        int commodityCount = SaveCommodityUtils.getCommodityCount(tempItem.product_id, shopCartAttrName, orderingPersonBean.getOrderingPersonId());
        if (commodityCount == 0) {
            tvMinus.setClickable(false);
        } else {
            tvMinus.setClickable(true);
        }
        tvCommCount.setText(commodityCount + "");
        //发送更多商品信息
        EventBus.getDefault().post(new MessageEvent(ShopActivity.REFRESH_COMMODITY));
        EventBus.getDefault().post(new MessageEvent(ShopDetailActivity.REFRESH_COMMODITY));
        // Also tells the in-store search screen to refresh its goods.
        EventBus.getDefault().post(new MessageEvent(InStoreSearchActivity.REFRESH_GOODS));
    }

    private void dealWithSpec() {
        if (specsEntityList != null && specsEntityList.size() > 0) {
            isSpecComm = true;
            llSpec.setVisibility(View.VISIBLE);
            mValsList = new ArrayList<>();
            //取出规格名称放到flowlayout中展示
            for (Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity specsEntity : specsEntityList) {
                mValsList.add(specsEntity.spec_name);
            }
            // The tag order matches specsEntityList, so a tag position also indexes
            // specsEntityList and goodList.
            spec = mValsList.toArray(new String[mValsList.size()]);
            mAdapter = new TagAdapter<String>(spec) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.adapter_guige_dialog_item, tflSpec, false);
                    tv.setText(s);
                    return tv;
                }

            };
            tflSpec.setAdapter(mAdapter);
            if (spec != null && spec.length > 0) {
                //默认选中第一个
                mAdapter.setSelectedList(0);
                selectTag(0);
            }
            // A tag click always loads that spec's data and reports the click as handled.
            tflSpec.setOnTagClickListener((view, position, parent) -> {
                selectTag(position);
                return true;
            });

            tflSpec.setOnSelectListener(selectPosSet -> {
                // An empty set means the user deselected the current tag: the counter shows 0 and
                // add is disabled.
                if (selectPosSet.size() == 0) {
                    isSelect = false;
                    tvCommCount.setText(0 + "");
                    setAdd(isSelect, false);
                } else {
                    isSelect = true;
                    dealWithCommCount();
                    setAdd(isSelect, isAttrSelect);
                }

            });
        } else {
            // Without specs, the price comes from detail.price and there is no spec suffix.
            isSpecComm = false;
            llSpec.setVisibility(View.GONE);
            tvCommPices.setText(getFomatPrice(detail.price));
            tvCommProduct.setText("");
        }
    }

    private SpannableString getFomatPrice(String price) {
        // price must be a numeric string, since Double.parseDouble throws otherwise. The formatted
        // result must also be non-empty for the one-character span below.
        String format = NumberFormatUtils.getInstance().format(Double.parseDouble(price));
        SpannableString spannableString = new SpannableString(format);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
        // Shrinks only the first character of the formatted price to 10 dip.
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void setAdd(boolean isSelect, boolean isAttrSelect) {
        // The add button follows attribute completeness, while the price and spec label show only
        // when a spec is selected.
        tvAdd.setSelected(isAttrSelect);
        tvAdd.setClickable(isAttrSelect);
        tvCommPices.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        tvCommProduct.setVisibility(isSelect ? View.VISIBLE : View.GONE);

    }

    private void selectTag(int position) {
        // Points specPosition at the tapped spec, loads that spec's price, start-selling text, old
        // price and label, then recounts for the new Goods.
        specPosition = position;
        Data_WaiMai_ShopDetail.DetailEntity.SpecsEntity specsEntity = specsEntityList.get(position);
        tvCommPices.setText(getFomatPrice(specsEntity.price));
        tvStartSale.setText(context.getString(R.string.起售fm, specsEntity.start_selling, unit));
        tvOriginalPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(specsEntity.oldprice)));
        tvCommProduct.setText("(" + specsEntity.spec_name + ")");
        dealWithCommCount();
    }

    @OnClick({R.id.iv_close, com.wohou.waimai.R.id.tvAdd, com.wohou.waimai.R.id.tvMinus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case com.wohou.waimai.R.id.tvAdd:
                LogUtil.i("shop_id---" + tempItem.shop_id + "---product_id---" + tempItem.product_id + "--tempItem.sale_sku-" + tempItem.sale_sku);
                // Blocks an add that would pass the stock. For example, sale_sku 5 with 5 already
                // counted for this shop and product gives 5 < 6, so a toast shows and nothing is
                // added.
                if (tempItem.sale_sku < (SaveCommodityUtils.getGoodsNum(tempItem.shop_id, tempItem.product_id) + 1)) {
                    ToastUtil.show("库存不足");
                    return;
                }
                // The counter is refreshed only when the add reports success; minus below follows
                // the same rule.
                if (SaveCommodityUtils.addCommodity(tempItem, attrName, shopCartAttrName, orderingPersonBean.getOrderingPersonId())) {
                    dealWithCommCount();
                }
                break;
            case com.wohou.waimai.R.id.tvMinus:
                if (SaveCommodityUtils.minusCommodity(tempItem, shopCartAttrName, orderingPersonBean.getOrderingPersonId())) {
                    dealWithCommCount();
                }
                break;
        }
    }

    /**
     * Reads keyMap and valMap at indexes 0 to size−1, so it relies on the keys being row
     * positions. For example, rows size/large and sugar/less give "-size_large-sugar_less". It
     * returns null before the adapter exists.
     */
    public String getAttrName() {
        if (dialogAdapter != null) {
            SparseArray<String> valMap = dialogAdapter.getValMap();
            SparseArray<String> keyMap = dialogAdapter.getKeyMap();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keyMap.size(); i++) {
                sb.append("-" + keyMap.get(i) + "_" + valMap.get(i));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Same choices as getAttrName, values only: the example rows give "+large+less".
     */
    public String getShopCartAttrName() {
        if (dialogAdapter != null) {
            SparseArray<String> valMap = dialogAdapter.getValMap();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < valMap.size(); i++) {
                sb.append("+" + valMap.get(i));
            }
            return sb.toString();
        }
        return null;
    }

    //获取第一条属性的属性名
    public String getFirstAttrName() {
        // Builds the same format as getAttrName from each row's first value. With no attributes it
        // returns "" rather than null.
        StringBuilder sb = new StringBuilder();
        if (specification != null && specification.size() > 0) {
            for (int i = 0; i < specification.size(); i++) {
                sb.append("-" + specification.get(i).key + "_" + specification.get(i).val[0]);
            }
            return sb.toString();
        }
        return "";
    }

    //获取第一条属性的最终商品名
    public String getFirstShopCartAttrName() {
        // First-value version of getShopCartAttrName, returning "" when there are no attributes.
        StringBuilder sb = new StringBuilder();
        if (specification != null && specification.size() > 0) {
            for (int i = 0; i < specification.size(); i++) {
                sb.append("+" + specification.get(i).val[0]);
            }
            return sb.toString();
        }
        return "";
    }

    public void setData(Goods item, OrderingPersonBean orderingPersonBean) {
        // Must be called before show(), because initData reads every field set here.
        this.orderingPersonBean = orderingPersonBean;
        this.item = item;
        unit = item.getUnit();
        // goodList is rebuilt on each call, so goods from an earlier product are not kept.
        goodList = new ArrayList<>();
        detail = item.productsEntity;
        specsEntityList = item.productsEntity.specs;
        specification = item.productsEntity.specification;
        // Spec goods are built only when is_spec is "1" and specs exist; otherwise goodList stays
        // empty.
        if ("1".equals(item.is_spec) && specsEntityList != null) {
            for (int i = 0; i < specsEntityList.size(); i++) {
                Goods goods = new Goods();
                goods.setIs_spec(detail.is_spec);
                goods.setIs_must(detail.is_must);
                goods.setPrice(specsEntityList.get(i).price);
                // A composite id keeps each spec apart in cart storage. For example, product "12"
                // with spec "3" becomes "12:3".
                goods.setProduct_id(detail.product_id + ":" + specsEntityList.get(i).spec_id);
                goods.setProductId(detail.product_id);
                goods.setProductsEntity(detail);
                goods.setPagePrice(specsEntityList.get(i).package_price);
                goods.setSale_sku(specsEntityList.get(i).sale_sku);
                goods.setShop_id(detail.shop_id);
                goods.setLogo(specsEntityList.get(i).spec_photo);
                goods.setSpec_id(specsEntityList.get(i).spec_id);
                // The name "Title(SpecName)" becomes the start of that spec's cart key.
                goods.setName(detail.title + "(" + specsEntityList.get(i).spec_name + ")");
                goods.setShop_name(item.getShop_name());
                goods.setIs_discount(specsEntityList.get(i).is_discount);
                goods.setOldprice(specsEntityList.get(i).oldprice);
                goods.setDiffprice(specsEntityList.get(i).diffprice);
                LogUtil.i("detail.shop_title()--" + item.getShop_name());
                goods.setTypeId(item.typeId);
                goods.setCate_id(item.getCate_id());
                goods.setCat_id(item.getCat_id());
                goods.setIs_half(item.getIs_half());
                goods.setStart_selling(specsEntityList.get(i).start_selling);

                goodList.add(goods);

            }
        }
    }
}
