/*
 * Drives the address screens under Robolectric against the test server's stored addresses. One
 * test runs a whole round: it adds an address through the form and the three-level area picker,
 * edits it, switches to another address while confirming an order, and deletes it, checking the
 * server's rows after each step. The other test checks the form's validation messages and that a
 * rejected form saves nothing. List rows are found by the first text they show: row waits until
 * such a row is laid out, and pick taps it as an item click.
 */
package com.prisara.app.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.ui.CityActivity;
import com.prisara.app.ui.mystore.OrderConfirmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book, the area picker, the choice at checkout; and the form's checks. */
@Config(qualifiers = "h1200dp") // all the rows of the address book on screen
public class AddressTest extends ServerTestCase {

	@Test
	public void anAddressIsAddedEditedChosenAtCheckoutAndDeleted() throws Exception {
		login();
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity book = controller.get();
		// Three rows are the addresses the server holds before this test adds one (the validation
		// test asserts the same count), so this waits for the book to finish loading before
		// tapping add.
		waitUntil(() -> list(book, R.id.address_list).getChildCount() == 3);
		book.findViewById(R.id.addAdress).performClick();
		NewAddressActivity form = next(book, NewAddressActivity.class);
		type(form, R.id.receiverText, "李雷");
		type(form, R.id.phoneText, "13600136000");
		type(form, R.id.detailText, "科技园南路18号");
		form.findViewById(R.id.eart_ll).performClick();
		CityActivity city = next(form, CityActivity.class);
		// The picker is walked from province to city to district; the third pick finishes it, and
		// the form then shows the three names joined with no separator.
		pick(city, R.id.city1_list, "广东");
		pick(city, R.id.city2_list, "深圳市");
		pick(city, R.id.city3_list, "南山区");
		assertTrue(city.isFinishing());
		waitUntil(() -> "广东深圳市南山区".equals(((TextView) form.findViewById(R.id.eart_text)).getText().toString()));
		((CheckBox) form.findViewById(R.id.checkboxDefault)).setChecked(true);
		form.findViewById(R.id.button_right).performClick(); // the title bar's save
		waitUntil(form::isFinishing);
		// The new row stores the ids of the three picked areas and is_default "1" from the ticked
		// box, all joined with "|" so one assertion reports every field.
		JSONObject added = server.find("addresses", "true_name", "李雷");
		assertEquals("3|32|321|1", added.getString("province_id") + "|" + added.getString("city_id") + "|"
				+ added.getString("area_id") + "|" + added.getString("is_default"));
		// Saving a new default clears the flag on the address that had it before.
		assertEquals("0", server.find("addresses", "address_id", "1").getString("is_default"));

		controller.pause().resume();
		// The book joins name and phone with three spaces, whereas the checkout picker below uses
		// one space.
		row(book, R.id.address_list, "李雷   13600136000").findViewById(R.id.edit).performClick();
		AddressUpdateActivity edit = next(book, AddressUpdateActivity.class);
		type(edit, R.id.detailText, "科技园南路20号");
		edit.findViewById(R.id.submitBtn).performClick();
		waitUntil(edit::isFinishing);
		// added was fetched before the edit and is read again here, so the server changes that
		// stored object in place; the province id staying "3" shows an edit of the street keeps
		// the area.
		assertEquals("科技园南路20号", added.getString("address"));
		assertEquals("3", added.getString("province_id"));

		// The cart extras make the confirmation screen load its default address, which is now the
		// one just added.
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class, new Intent()
				.putExtra("cart_id", "110|1").putExtra("cartFlag", "goodsDetailsFlag").putExtra("is_abroad", "0")).setup().get();
		TextView name = (TextView) order.findViewById(R.id.textAddressName);
		waitUntil(() -> name.getText().toString().startsWith("李雷"));
		order.findViewById(R.id.linearlayoutYesAddress).performClick();
		SelectAddressActivity select = next(order, SelectAddressActivity.class);
		// The row of the address in use shows its select mark.
		assertTrue(row(select, R.id.address_list, "李雷 13600136000").findViewById(R.id.select).isShown());
		// An address with both numbers lists the phone, then " / ", then the landline.
		pick(select, R.id.address_list, "王丽 13700137000 / 021-66668888");
		assertTrue(select.isFinishing());
		waitUntil(() -> name.getText().toString().startsWith("王丽"));

		controller.pause().resume();
		row(book, R.id.address_list, "李雷   13600136000").findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// find gives null once no row has that name, so the server removed the address.
		assertNull(server.find("addresses", "true_name", "李雷"));
	}

	@Test
	public void theFormNeedsNameAPhoneOrLandlineAndTheArea() throws Exception {
		login();
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
		// The title-bar save and the submit button are both used, so both run the same checks.
		form.findViewById(R.id.button_right).performClick();
		// An empty form reports all four missing fields at once, one per CRLF-separated line in a
		// single toast.
		assertEquals("姓名必填!\r\n手机号必填!\r\n地区必填!\r\n街道必填!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.receiverText, "李雷");
		type(form, R.id.detailText, "科技园南路18号");
		// A seven-digit number is refused as a phone, while a landline with an area code passes
		// that check and the form then stops at the missing area.
		type(form, R.id.phoneText, "1360013");
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.phoneText, "0755-26668888");
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		// No address was added by any of the refused saves.
		assertEquals(3, server.list("addresses").length());
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The laid-out row of the list whose first text is text. */
	private static View row(Activity a, int listId, String text) {
		ListView list = list(a, listId);
		// A one-element array carries the match out of the lambda, which can't assign a local
		// variable.
		View[] found = new View[1];
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Rows without any text are skipped, so get(0) never runs on an empty list.
				if (!texts(list.getChildAt(i)).isEmpty() && texts(list.getChildAt(i)).get(0).equals(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the row of the list whose first text is text. */
	private static void pick(Activity a, int listId, String text) {
		ListView list = list(a, listId);
		View row = row(a, listId, text);
		// The child found may not sit at its adapter position, so the position is mapped from the
		// view itself; the tall screen in the class's Config keeps every row laid out.
		int position = list.getPositionForView(row);
		// performItemClick fires the list's item-click listener with the row, its position and its
		// adapter id, as a real tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
