/*
 * Checks static helpers with small inputs: timestamp parsing in H5MainActivity, the SgqUtils
 * string-to-map and list format, list joining and de-duplication, Chinese text checks, and
 * SPStoreUtils object storage.
 */
package com.jalrotor.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jalrotor.adv.activity.H5MainActivity;
import com.jalrotor.adv.bean.ZhengCeBean;
import com.jalrotor.adv.utils.SPStoreUtils;
import com.jalrotor.adv.utils.SgqUtils;

import org.junit.Test;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HelpersTest extends AppTest {

    @Test
    public void timestampsWithAnOffsetOrZParseAndOthersFail() throws Exception {
        // The same instant written with Z and with a +08:00 offset must give equal results; text
        // with no T and no offset must throw ParseException.
        assertEquals(new Date(1700000000000L).toString(), H5MainActivity.getTimestampTimeV17("2023-11-14T22:13:20Z"));
        assertEquals(new Date(1700000000000L).toString(), H5MainActivity.getTimestampTimeV17("2023-11-15T06:13:20+08:00"));
        assertThrows(ParseException.class, () -> H5MainActivity.getTimestampTimeV17("2023-11-14 22:13:20"));
    }

    @Test
    public void stringsTurnIntoNestedMapsAndLists() {
        // An M prefix makes a map of |-separated key=value pairs and an L prefix makes a
        // #-separated list; a pair with no = or with an empty value is dropped.
        Map<String, Object> map = SgqUtils.StringToMap("Mname=a|tags=Lx#y|skipped|empty=");
        assertEquals(Map.of("name", "a", "tags", List.of("x", "y")), map);
        assertEquals(Map.of("user", Map.of("id", "7")), SgqUtils.StringToMap("Muser=Mid=7"));
        assertEquals(List.of(), SgqUtils.StringToList("L"));
        // Empty items between ## are dropped, and a bare L gives an empty list.
        assertEquals(List.of("a", "b"), SgqUtils.StringToList("La##b"));
        assertEquals(List.of("x", Map.of("k", "v")), SgqUtils.StringToList("Lx#Mk=v"));
        // An empty string gives null, not an empty map.
        assertNull(SgqUtils.StringToMap(""));
    }

    @Test
    public void listsJoinAndLoseDuplicatesInOrder() {
        assertEquals("'a','b'", SgqUtils.listToString(List.of("a", "b")));
        assertEquals("", SgqUtils.listToString(null));
        // Duplicates are removed while each first occurrence keeps its place.
        assertEquals(List.of("b", "a"), SgqUtils.removeDuplicate(new ArrayList<>(List.of("b", "a", "b"))));
        assertEquals(List.of(Map.of("k", "1")),
                SgqUtils.removeDuplicatemap(new ArrayList<>(List.of(Map.of("k", "1"), Map.of("k", "1")))));
    }

    @Test
    public void chineseTextIsToldAndStripped() {
        assertTrue(SgqUtils.isGB2312("订单"));
        // A single digit among the characters makes the check false.
        assertFalse(SgqUtils.isGB2312("订单1"));
        // getOrderNumber keeps the letters and digits and drops the Chinese text around them.
        assertEquals("A123", SgqUtils.getOrderNumber("订单A123号"));
    }

    @Test
    public void objectsRoundTripAndRemovalLeavesNothing() {
        SPStoreUtils store = SPStoreUtils.getInstance();
        store.saveObject("bean", new com.google.gson.Gson().fromJson("{\"content\":[\"a\",\"b\"],\"url\":\"u\"}", ZhengCeBean.class));
        ZhengCeBean bean = store.getObject("bean", ZhengCeBean.class);
        assertEquals(List.of("a", "b"), bean.getContent());
        assertEquals("u", bean.getUrl());
        store.removeObject("bean");
        assertNull(store.getObject("bean", ZhengCeBean.class));
    }
}
