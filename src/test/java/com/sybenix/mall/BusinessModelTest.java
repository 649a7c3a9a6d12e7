package com.sybenix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybenix.mall.Model.GoodsDetailModel;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.item.get.MKItemResponse;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.business.order.get.MKOrderResponse;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.foundation.alipay.PayResult;

import org.junit.Test;

/** The nested replies the jobs read most, parsed by the app's own models. */
public class BusinessModelTest {

    @Test
    public void goodsDetailKeepsGoodsSpecsImagesAndStore() {
        GoodsDetailModel detail = MKBaseObject.parseModel("{\"code\":\"10000\",\"data\":{\"goods\":{\"goods_id\":\"3\","
                + "\"price\":\"99.00\",\"spec_name_1\":\"颜色\",\"_specsTotalStock\":\"7\",\"_images\":[{\"image_url\":\"u\"}],"
                + "\"_specs\":[{\"spec_id\":\"31\",\"spec_1\":\"红\",\"stock\":\"7\"}]},\"store\":{\"store_name\":\"一号店\"}}}",
                MKItemResponse.class).getData();
        assertEquals("99.00", detail.getGoods().getPrice());
        assertEquals("红", detail.getGoods().get_specs()[0].getSpec_1());
        assertEquals("u", detail.getGoods().get_images()[0].getImage_url());
        assertEquals("一号店", detail.getStore().getStore_name());
    }

    @Test
    public void orderKeepsConsigneeGoodsAndWholeDeliveryFee() {
        MKOrder order = MKBaseObject.parseModel("{\"code\":\"10000\",\"data\":{\"order_id\":\"5\",\"order_status\":\"30\","
                + "\"delivery_fee\":\"8\",\"consignee\":{\"consignee\":\"张三\",\"region_name\":\"北京市 北京市 东城区\"},"
                + "\"order_item_list\":[{\"rec_id\":\"51\",\"order_id\":\"5\",\"quantity\":\"2\"}]}}", MKOrderResponse.class).getData();
        assertEquals("张三", order.getConsignee().getConsignee());
        assertEquals("51", order.getOrder_item_list()[0].getRec_id());
        assertEquals(8, order.getDelivery_fee());
    }

    @Test
    public void cartLinesStartUnselectedWithPlusAndMinusEnabled() {
        MKCartGoodsModel line = MKBaseObject.parseModel("{\"code\":\"10000\",\"data\":{\"cart_list\":[{\"store_name\":\"一号店\","
                + "\"goods\":[{\"rec_id\":\"11\",\"quantity\":\"1\"}]}]}}", MKCartResponse.class).getData().getCart_list()[0].getGoods()[0];
        assertEquals("11", line.getRec_id());
        assertTrue(line.isAddEnable() && line.isDecreaseEnable());
        assertFalse(line.isCartSelect());
    }

    @Test
    public void payResultReadsTheStatusInBraces() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={取消}").getResultStatus());
    }
}
