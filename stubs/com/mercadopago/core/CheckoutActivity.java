// Stand-in for the MercadoPago checkout SDK (a billing service: it takes no payment here).
// Its checkout screen takes no payment: it answers result code 0 with a "mercadoPagoError".
package com.mercadopago.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mercadopago.exceptions.MercadoPagoError;
import com.mercadopago.util.JsonUtil;

public class CheckoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MercadoPagoError error = new MercadoPagoError("El pago no se realizó: el checkout de MercadoPago no está disponible.");
        setResult(0, new Intent().putExtra("mercadoPagoError", JsonUtil.getInstance().toJson(error)));
        finish();
    }
}
