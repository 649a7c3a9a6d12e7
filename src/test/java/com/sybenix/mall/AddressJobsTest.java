/*
 * Robolectric tests of the address list, in normal and pick mode, and of the edit screen's region
 * picker, field checks, add, edit and delete. Results are checked against the server's consignee
 * list fetched through MKConsigneeCenter and against the local region database. Helpers read row
 * texts, press the save button by its position in the title bar and turn the picker wheels either
 * with slow synthetic drags or by setting the current item. Pick mode is entered by passing a
 * consignee extra, just as the order screen does.
 */
package com.sybenix.mall;

import static com.sybenix.mall.TestUtil.idle;
import static com.sybenix.mall.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.mall.Activity.AddressEditActivity;
import com.sybenix.mall.Activity.AddressManageActivity;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.Model.Unit;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.business.consignee.MKConsigneeCenter;
import com.sybenix.mall.business.consignee.MKConsigneeListResponse;
import com.sybenix.mall.custom.wheel.WheelView;
import com.sybenix.mall.db.UnitDbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 22-23: the address list (also in pick mode) and adding, editing and deleting an address. */
public class AddressJobsTest extends MallTestBase {

    private static MKConsignee[] addresses() throws Exception {
        // Fetches the list from the server each time, so assertions see what was saved rather than
        // what a screen shows.
        Reply r = ok(MKConsigneeCenter::getConsigneeList);
        return ((MKConsigneeListResponse) r.object).getData().getConsignee_list();
    }

    private static MKConsignee find(String uid) throws Exception {
        // A linear search by uid; null when absent, which the delete check relies on.
        for (MKConsignee c : addresses()) if (c.getConsignee_uid().equals(uid)) return c;
        return null;
    }

    private static ListView loadedList(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.address_list);
        // Waits for the asynchronous load to put at least one row in the adapter.
        TestUtil.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so any id on the screen can be read.
        return text(a.getWindow().getDecorView(), id);
    }

    private static WheelView wheel(Dialog picker, int id) {
        return (WheelView) picker.findViewById(id);
    }

    /**
     * Save is the title bar's third child, found by position rather than id, so reordering the
     * title bar breaks every save here.
     */
    private static void save(Activity a) {
        ((ViewGroup) a.findViewById(R.id.title_address_edit)).getChildAt(2).performClick();
    }

    /** Drags a wheel up by the given number of item heights, slowly (no fling). */
    private static void drag(WheelView wheel, int items) {
        // h is 40 dp in pixels, taken as one wheel row; at density 1 and items 2 the touch moves
        // from y 200 to 120.
        float h = 40 * wheel.getResources().getDisplayMetrics().density, y = 5 * h;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each event comes 1000 ms after the last, which keeps the speed low enough that the wheel
        // does not fling past the target.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, y - items * h, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, y - items * h, 0));
    }

    @Test
    public void job22_listFromMineTab() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        idle();
        main.findViewById(R.id.mine_address).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<AddressManageActivity> screen = Robolectric.buildActivity(AddressManageActivity.class, open).setup();
        AddressManageActivity a = screen.get();
        ListView list = loadedList(a);
        // Both seeded addresses are listed; only the first row shows the select mark.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("张三，13800000000", text(first, R.id.address_manage_name_phone));
        assertEquals("浙江省杭州市西湖区", text(first, R.id.address_manage_city));
        assertEquals("文三路100号", text(first, R.id.address_manage_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.address_manage_select).getVisibility());
        assertEquals("广东省深圳市南山区", text(second, R.id.address_manage_city));
        assertEquals(View.GONE, second.findViewById(R.id.address_manage_select).getVisibility());

        // The add row opens the editor with no consignee extra; tapping a row outside pick mode
        // opens it with that row's consignee.
        a.findViewById(R.id.address_manage_layout).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getSerializableExtra("consignee"));
        list.performItemClick(second, 1, 1);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("202", ((MKConsignee) edit.getSerializableExtra("consignee")).getConsignee_uid());

        // back from the edit screen the list reloads; a touch-mode change lays out its rows meanwhile
        screen.pause().resume();
        list.onTouchModeChanged(true);
        // Nothing was saved, so the reload must settle back at exactly two rows.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void job22_pickModeReturnsTheTappedAddress() throws Exception {
        login();
        // as CartOrderActivity.manageAddress starts it: the current consignee as extra, for a result
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class);
        intent.putExtra("consignee", find("201"));
        // With a consignee extra the screen is in pick mode: a tap finishes with the tapped
        // address instead of opening the editor.
        AddressManageActivity a = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        ListView list = loadedList(a);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MKConsignee picked = (MKConsignee) shadowOf(a).getResultIntent().getSerializableExtra("consignee");
        assertEquals("202", picked.getConsignee_uid());
        assertEquals("科技园南区1号", picked.getAddress());
        // No editor was started by the tap.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void job23_addEditDeleteAddress() throws Exception {
        login();
        AddressEditActivity a = TestUtil.start(AddressEditActivity.class, new Intent());
        a.findViewById(R.id.address_manage_province_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // From the first entries: province up 2, city up 1, area up 2 lands on 广东省深圳市南山区.
        drag(wheel(picker, R.id.id_province), 2);
        drag(wheel(picker, R.id.id_city), 1);
        drag(wheel(picker, R.id.id_area), 2);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("广东省深圳市南山区", text(a, R.id.address_manage_province_text));
        type(a, R.id.address_manage_people_text, "王五");
        type(a, R.id.address_manage_phone_text, "13700000000");
        type(a, R.id.address_manage_address, "深南大道1号");
        // The new address is marked as default.
        a.findViewById(R.id.default_yes).performClick();
        save(a);
        TestUtil.waitFor(a::isFinishing);
        assertEquals("新建地址成功", ShadowToast.getTextOfLatestToast());
        MKConsignee added = addresses()[2];
        // The new record is appended third with the picked region codes and default 1; the old
        // default, 201, drops to 0.
        assertEquals("440000/440300/440305/深南大道1号/1", added.getProvince_code() + "/" + added.getCity_code() + "/"
                + added.getArea_code() + "/" + added.getAddress() + "/" + added.getIs_default());
        assertEquals("0", find("201").getIs_default());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class);
        intent.putExtra("consignee", find("202"));
        a = TestUtil.start(AddressEditActivity.class, intent);
        assertEquals("广东省深圳市南山区", text(a, R.id.address_manage_province_text));
        assertEquals("李四", text(a, R.id.address_manage_people_text));
        // the wheels start at 广东省深圳市南山区, so turning only the city keeps the province
        a.findViewById(R.id.address_manage_province_text).performClick();
        Dialog regionPicker = ShadowDialog.getLatestDialog();
        // Setting only the city to index 0 takes the province's first city, and the area follows
        // to that city's first entry.
        wheel(regionPicker, R.id.id_city).setCurrentItem(0);
        regionPicker.findViewById(R.id.btn_ok).performClick();
        assertEquals("广东省广州市荔湾区", text(a, R.id.address_manage_province_text));
        type(a, R.id.address_manage_address, "科技园北区2号");
        type(a, R.id.address_manage_people_text, "李四四");
        a.findViewById(R.id.default_yes).performClick();
        save(a);
        TestUtil.waitFor(a::isFinishing);
        MKConsignee edited = find("202");
        // Name, address, region codes and the default flag all come back from the server as
        // edited.
        assertEquals("李四四 科技园北区2号 440000 440100 440103 1", edited.getConsignee() + " " + edited.getAddress() + " "
                + edited.getProvince_code() + " " + edited.getCity_code() + " " + edited.getArea_code() + " " + edited.getIs_default());

        // Reuses the intent, now carrying the edited record, so the editor opens on current data.
        intent.putExtra("consignee", edited);
        a = TestUtil.start(AddressEditActivity.class, intent);
        a.findViewById(R.id.delete_address).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", text(ask.getWindow().getDecorView(), R.id.pay_type_label));
        // The delete asks first; method_two is the button that confirms it in that dialog.
        ask.findViewById(R.id.method_two).performClick();
        TestUtil.waitFor(a::isFinishing);
        assertNull(find("202"));
    }

    @Test
    public void regionLookups() throws Exception {
        // Runs the region queries directly, with an activity that is only created, used as the
        // context.
        Activity a = Robolectric.buildActivity(Activity.class).get();
        List<Unit> provinces = UnitDbUtil.queryProvince(a);
        // Four provinces, each with at least one city, and each city with at least one area.
        assertEquals(4, provinces.size());
        for (Unit p : provinces) {
            List<Unit> cities = UnitDbUtil.queryCity(a, p.getPid());
            assertFalse(p.getName(), cities.isEmpty());
            for (Unit c : cities) assertFalse(c.getName(), UnitDbUtil.queryArea(a, c.getPid()).isEmpty());
        }
        assertEquals("江苏省苏州市姑苏区", UnitDbUtil.getProvince(a, "320000") + UnitDbUtil.getCity(a, "320500") + UnitDbUtil.getArea(a, "320508"));
        // An unknown code and a null give empty strings, and an area has no street rows.
        assertEquals("", UnitDbUtil.getArea(a, "999999"));
        assertEquals("", UnitDbUtil.getStreet(a, null));
        assertTrue(UnitDbUtil.queryStreet(a, "320508").isEmpty());
    }

    @Test
    public void emptyFieldsToastInOrder() throws Exception {
        login();
        AddressEditActivity a = TestUtil.start(AddressEditActivity.class, new Intent());
        save(a);
        // The checks run in field order: name, then phone (blank counts as empty), then region,
        // then detail.
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_manage_people_text, "王五");
        type(a, R.id.address_manage_phone_text, "  ");
        save(a);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_manage_phone_text, "13700000000");
        save(a);
        assertEquals("省市区地址不能为空", ShadowToast.getTextOfLatestToast());
        // a province change resets the city and area wheels to the new province's first entries
        a.findViewById(R.id.address_manage_province_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // City and area are moved before the province so that the reset to index 0 can be seen.
        wheel(picker, R.id.id_city).setCurrentItem(1);
        wheel(picker, R.id.id_area).setCurrentItem(1);
        wheel(picker, R.id.id_province).setCurrentItem(1);
        assertEquals(0, wheel(picker, R.id.id_city).getCurrentItem());
        picker.findViewById(R.id.btn_ok).performClick();
        // Province index 1 with the reset wheels gives that province's first city and area.
        assertEquals("江苏省南京市玄武区", text(a, R.id.address_manage_province_text));
        save(a);
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // The failed saves leave the screen open and the server still lists two addresses.
        assertFalse(a.isFinishing());
        assertEquals(2, addresses().length);
    }
}
