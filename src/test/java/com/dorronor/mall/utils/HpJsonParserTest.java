/*
 * Feeds one home page answer to HpJsonParser and checks its two reads. parse() turns the config
 * array into modules in the server's order, and parseListItem() maps the list_item object by key.
 * An error answer, or text that is not JSON, gives null modules; an error answer also gives an
 * empty item map.
 */
package com.dorronor.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorronor.mall.model.HpCategoryBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HpJsonParserTest {

    /**
     * Four config entries, the third with no module name, plus three list_item keys: an object
     * with an empty items array, an empty array, and an object with one item.
     */
    private static final String HOME = "{\"error\":\"0\",\"message\":\"\",\"data\":{"
            + "\"config\":["
            + "{\"module\":\"header\",\"element\":{\"so\":\"waimai\"}},"
            + "{\"module\":\"cate\",\"element\":{\"default\":\"four\",\"content\":[{\"title\":\"美食\",\"advlink\":\"waimai/shoplist/index-1\"}]}},"
            + "{\"element\":{\"no\":\"module name\"}},"
            + "{\"module\":\"shop\",\"element\":{\"from\":\"waimai\"}}],"
            + "\"list_item\":{\"waimai\":{\"items\":[]},\"mall\":[],\"barrage\":{\"items\":[{\"title\":\"a\"}]}}}}";

    @Test
    public void modulesKeepTheServerOrderAndSkipEntriesWithoutAType() {
        List<HpJsonParser.HpModule> modules = HpJsonParser.parse(HOME);
        // The entry without "module" is skipped, so four entries give three modules, in the order
        // sent.
        assertEquals(3, modules.size());
        assertEquals("header", modules.get(0).module);
        assertEquals("cate", modules.get(1).module);
        assertEquals("shop", modules.get(2).module);

        // Each module's element stays raw JSON until Gson maps it to the bean, where the "default"
        // key is read by getDefaultX.
        HpCategoryBean cate = new Gson().fromJson(modules.get(1).element, HpCategoryBean.class);
        assertEquals("four", cate.getDefaultX());
        assertEquals("waimai/shoplist/index-1", cate.getContent().get(0).getAdvlink());
    }

    @Test
    public void listItemsDropEmptyArraysOfThePhpBackend() {
        Map<String, JsonElement> items = HpJsonParser.parseListItem(HOME);
        assertTrue(items.containsKey("waimai"));
        assertTrue(items.containsKey("barrage"));
        // Only a value that is itself an empty array is dropped. "waimai" stays even though its
        // items array is empty, because its value is an object.
        assertFalse(items.containsKey("mall"));
    }

    @Test
    public void anErrorResponseHasNoModules() {
        String error = "{\"error\":\"101\",\"message\":\"页面不存在\"}";
        assertNull(HpJsonParser.parse(error));
        assertTrue(HpJsonParser.parseListItem(error).isEmpty());
        // Text that is not JSON also gives null rather than throwing.
        assertNull(HpJsonParser.parse("not json"));
    }
}
