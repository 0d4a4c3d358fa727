package com.ralbetec.android.account.ordercenter.bean

/**
 * 会员套餐（远程配置 matrix_Overseas_VIP_Package 的一项）：google 商品 id 与套餐 offer 标签（逗号分隔）
 */
class VipPackageInfoBean {
    var apple_ProductID: String = ""
    var packageTag: String = ""
}
