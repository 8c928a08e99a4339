/*
 * Describes one package that can be bought, with its price, display texts and an SKU id for each
 * store. Every field is mutable and defaults to empty, zero or false, so an instance can start
 * empty and be filled one field at a time.
 */
package com.cyrivia.vpn.activity.payment.data

data class PackageItem(
    var basePlan: String = "",
    var identifier: String = "",
    var productId: Int = 0,
    var name: String = "",
    var price: String = "",
    var amount: String = "",
    var sku_id_google: String = "",
    var sku_id_aws: String = "",
    var sku_id_huawei: String = "",
    var sub_title: String = "",
    var highlighted_text: String = "",
    var feature_title: String = "",
    var sslLocalizePrice: String = "",
    var paymentOption: String = "",
    var sku_id: String = "",
    var shouldShow: Boolean = false
) {
    /**
     * Prints only some fields: amount, sslLocalizePrice, paymentOption, sku_id and shouldShow are
     * left out, and productId is printed under the key ProductId.
     */
    override fun toString(): String {
        return "PackageItem{" +
                "basePlan='" + basePlan + '\'' +
                ", identifier='" + identifier + '\'' +
                ", ProductId=" + productId +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", sku_id_google='" + sku_id_google + '\'' +
                ", sku_id_aws='" + sku_id_aws + '\'' +
                ", sku_id_huawei='" + sku_id_huawei + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", highlighted_text='" + highlighted_text + '\'' +
                ", feature_title='" + feature_title + '\'' +
                '}'
    }
}
