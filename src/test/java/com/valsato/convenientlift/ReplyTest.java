/*
 * Checks, with no network involved, how NetDataDecode parses a reply body: whether the load counts
 * as a success, and how its info field becomes CommonDataInfo rows or a single record.
 */
package com.valsato.convenientlift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the screens read the server's replies through NetDataDecode. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

	@Test
	public void onlyCode200IsASuccessWhetherSentAsTextOrNumber() {
		// The code 200 counts whether the JSON carries it as the string "200" or as the number
		// 200. Any other code, a missing code and a body that is not JSON all give false, and the
		// constructor must not throw on the last case.
		assertTrue(new NetDataDecode("{\"code\":\"200\",\"info\":[]}").isLoadOk());
		assertTrue(new NetDataDecode("{\"code\":200,\"info\":[]}").isLoadOk());
		assertFalse(new NetDataDecode("{\"code\":\"1100\",\"info\":[]}").isLoadOk());
		assertFalse(new NetDataDecode("{\"info\":[]}").isLoadOk());
		assertFalse(new NetDataDecode("not json").isLoadOk());
	}

	@Test
	public void infoIsReadAsARowListOrAsOneObject() {
		NetDataDecode rows = new NetDataDecode(
				"{\"code\":\"200\",\"info\":[{\"type\":1,\"url\":\"u\",\"gone\":null},{\"type\":\"2\"}]}");
		List<CommonDataInfo> list = rows.getList();
		assertEquals(2, list.size());
		// Every value reads as a string whatever its JSON type, so the number 1 reads as "1", and
		// getInt parses the string "2" of the second row as 2.
		assertEquals("1", list.get(0).getString("type"));
		assertEquals(1, list.get(0).getInt("type"));
		// A JSON null and a key missing from a row both read as an empty string, not null.
		assertEquals("", list.get(0).getString("gone"));
		assertEquals("", list.get(1).getString("url"));
		assertEquals(2, list.get(1).getInt("type"));

		NetDataDecode object = new NetDataDecode(
				"{\"code\":\"200\",\"info\":{\"anum\":\"3\",\"owner\":{\"nick_name\":\"Qi\"}}}");
		// When info is an object rather than an array, getList gives null and getDataInfo gives
		// that object. A nested object is read through getHashMapByKey and wrapped again in
		// CommonDataInfo.
		assertNull(object.getList());
		CommonDataInfo info = object.getDataInfo();
		assertEquals("3", info.getString("anum"));
		assertEquals("Qi", new CommonDataInfo(info.getHashMapByKey("owner")).getString("nick_name"));
		// With no info at all, getDataInfo still returns a record, and its keys read as empty
		// strings.
		assertEquals("", new NetDataDecode("{\"code\":\"200\"}").getDataInfo().getString("anum"));
	}
}
