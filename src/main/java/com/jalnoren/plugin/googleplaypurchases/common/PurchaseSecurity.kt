package com.jalnoren.plugin.googleplaypurchases.common

import android.util.Base64
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks Google Play purchase signatures with the app's licence key (base64 X.509 RSA public key).
 */
object PurchaseSecurity {

    /** App setting holding the licence key; empty as shipped, so no purchase verifies until set. */
    private const val KEY_PUBLIC_KEY = "google_play_public_key"

    fun publicKey(): String = SpUtil.getString(KEY_PUBLIC_KEY, "") ?: ""

    /** True when [signature] is a valid SHA1withRSA signature of [signedData] under the key. */
    fun verifyPurchase(base64PublicKey: String, signedData: String?, signature: String?): Boolean {
        if (base64PublicKey.isEmpty() || signedData.isNullOrEmpty() || signature.isNullOrEmpty()) {
            return false
        }
        return try {
            val keySpec = X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))
            val key = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            verifier.update(signedData.toByteArray(Charsets.UTF_8))
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            BBLogUtil.e("PurchaseSecurity", "verify failed: ${e.message}")
            false
        }
    }
}
