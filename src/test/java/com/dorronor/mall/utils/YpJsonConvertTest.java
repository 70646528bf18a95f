/*
 * Checks YpJsonConvert turning a yellow page answer into a YellowPageBean with shop, takeaway and
 * config modules, keeping the config keys in the order sent. An empty array in place of an object
 * gives null or an empty map. An error code throws GsonConvertForRx.ServerErrorException carrying
 * the server's message.
 */
package com.dorronor.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorronor.mall.model.YellowPageBean;
import com.dorronor.waimai.utils.GsonConvertForRx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YpJsonConvertTest {

    private final YpJsonConvert convert = new YpJsonConvert();

    @Test
    public void takesShopTakeawayAndModulesInOrder() throws Exception {
        YellowPageBean bean = convert.apply("{\"error\":\"0\",\"data\":{"
                + "\"shop\":{\"shop_id\":\"8\",\"title\":\"老王面馆\"},"
                + "\"waimai\":{\"mj_title\":\"满30减5\"},"
                + "\"config\":{\"coupon\":{\"items\":[]},\"tuijian\":{\"title\":\"推荐\"},\"comment\":{}}}}");
        assertEquals("8", bean.getShop().getShop_id());
        assertEquals("满30减5", bean.getWaiMai().getMj_title());
        // Config keys come back in the answer's order: coupon, tuijian, comment.
        assertEquals("[coupon, tuijian, comment]", new ArrayList<>(bean.getConfig().keySet()).toString());
    }

    @Test
    public void emptyArraysOfThePhpBackendMeanNothing() throws Exception {
        // The error field may be the number 0 as well as the string "0".
        YellowPageBean bean = convert.apply("{\"error\":0,\"data\":{"
                + "\"shop\":{\"shop_id\":\"9\"},\"waimai\":[],\"config\":[]}}");
        // The empty waimai array gives null, and the empty config array gives an empty map.
        assertNull(bean.getWaiMai());
        assertTrue(bean.getConfig().isEmpty());
    }

    @Test
    public void serverErrorCarriesItsMessage() throws Exception {
        try {
            convert.apply("{\"error\":\"404\",\"message\":\"商家不存在\"}");
            // Reaching fail() means no exception was thrown for the 404 code.
            fail();
        } catch (GsonConvertForRx.ServerErrorException e) {
            assertEquals("商家不存在", e.getMessage());
        }
    }
}
