/*
 * Lets the user top up an account balance: it shows the current balance, turns a tap on one of
 * five amount buttons into a checkout for that fixed amount, and reports the checkout outcome to
 * the backend. A tap stores the button id in State.opcPayment, and submit reads it back to pick
 * the price, so both must agree on the ids. The checkout result comes back through
 * onActivityResult. That method fills a PaymentPayload with the payment data plus State.accountId
 * and State.accountBalance and sends it with App.setPayment. When that call succeeds, it reopens
 * this screen so the balance is fetched again.
 */
package com.lorvoria.security.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoria.security.App;
import com.lorvoria.security.MainActivity;
import com.lorvoria.security.R;
import com.lorvoria.security.Return;
import com.lorvoria.security.State;
import com.lorvoria.security.models.PaymentPayload;
import com.mercadopago.constants.PaymentTypes;
import com.mercadopago.constants.Sites;
import com.mercadopago.core.MercadoPagoCheckout;
import com.mercadopago.exceptions.MercadoPagoError;
import com.mercadopago.model.Item;
import com.mercadopago.model.Payment;
import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.FlowPreference;
import com.mercadopago.preferences.ServicePreference;
import com.mercadopago.util.JsonUtil;

import java.math.BigDecimal;
import java.util.HashMap;

public class MercadoPagoActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.btn_1200)
    Button btn_1200;

    @BindView(R.id.btn_1500)
    Button btn_1500;

    @BindView(R.id.btn_300)
    Button btn_300;

    @BindView(R.id.btn_600)
    Button btn_600;

    @BindView(R.id.btn_900)
    Button btn_900;

    @BindView(R.id.txt_account_balance)
    TextView txtAccountBalance;

    Context context;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mercado_pago);
        ButterKnife.bind(this);

        context = this;
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All five amount buttons share this activity as their listener, and onClick tells them
        // apart by view id.
        btn_300.setOnClickListener(this);
        btn_600.setOnClickListener(this);
        btn_900.setOnClickListener(this);
        btn_1200.setOnClickListener(this);
        btn_1500.setOnClickListener(this);

        // Cleared so that no stale text shows until the asynchronous balance request answers; if
        // the request fails, the field stays empty.
        txtAccountBalance.setText("");

        App.getAccountBalance(this, new Return<String>() {
            @Override
            public void response(String accountBalance, String error) {
                if (error!=null) {
                    return;
                }
                // The fetched balance is cached in State so onActivityResult can attach it to the
                // payment report. A null or empty value shows as "$ 0", and a value such as "150"
                // shows as "$ 150".
                State.accountBalance = accountBalance;
                String balance = State.accountBalance!=null && !State.accountBalance.equals("") ? "$ "+State.accountBalance : "$ 0";
                txtAccountBalance.setText(balance);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The payload is created before the result checks, so a result code other than the payment
        // code or 0 still reaches App.setPayment with neither payment fields nor an error set.
        PaymentPayload payment = new PaymentPayload();
        if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE) {
            if (resultCode == MercadoPagoCheckout.PAYMENT_RESULT_CODE) {
                // The payment arrives as a JSON string extra and is parsed back into the library's
                // Payment model; card and payer details are copied from it into the payload.
                final Payment p = JsonUtil.getInstance().fromJson(intent.getStringExtra("payment"), Payment.class);
                TextView textView = (TextView)findViewById(R.id.mp_results);
                textView.setText("Resultado del pago: " + p.getStatus());
                payment.paymentId = p.getId();
                payment.accountId = State.accountId;
                payment.paymentMethodId = p.getPaymentMethodId();
                payment.transactionAmount = p.getTransactionAmount();
                payment.paymentTypeId = p.getPaymentTypeId();
                payment.amountBalance = State.accountBalance;
                payment.status = p.getStatus();
                payment.statusDetail = p.getStatusDetail();
                payment.firstSixDigits = p.getCard().getFirstSixDigits();
                payment.lastFourDigits = p.getCard().getLastFourDigits();
                payment.firsName = p.getPayer().getFirstName();
                payment.lastName = p.getPayer().getLastName();
                payment.documentNumber = p.getPayer().getIdentification().getNumber();
            } else if (resultCode == 0) {
                // Result code 0 is Activity.RESULT_CANCELED. A checkout error then arrives as a
                // JSON "mercadoPagoError" extra, whose message is shown and reported; a cancel
                // without that extra is reported as an unknown error.
                if (intent != null && intent.getStringExtra("mercadoPagoError") != null) {
                    MercadoPagoError error = JsonUtil.getInstance().fromJson(intent.getStringExtra("mercadoPagoError"), MercadoPagoError.class);
                    TextView textView = (TextView)findViewById(R.id.mp_results);
                    textView.setText("Error: " + error.getMessage());
                    payment.error = error.getMessage();
                } else {
                    payment.error = "Error desconocido";
                }
            }
            // The report is sent for every checkout result. Only when the backend call succeeds is
            // this screen closed and a new instance started, which runs onCreate again and
            // refreshes the balance; on error the screen stays as it is, with the result text
            // shown.
            App.setPayment(this, payment, new Return<String>() {
                @Override
                public void response(String json, String error) {
                    if (error != null) {
                        return;
                    }
                    finish();
                    finish();
                    Intent intent = new Intent(MercadoPagoActivity.this, MercadoPagoActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void submit(View view) {
        // The amount comes from the id stored by onClick, not from the view argument, and an id
        // matching no case leaves the price at 0. For example, tapping btn_900 stores
        // R.id.btn_900, and the switch sets the price to 900.
        int opc = State.opcPayment;
        BigDecimal price = new BigDecimal("0");
        switch (opc) {
            case R.id.btn_300:
                price = new BigDecimal("300");
                break;
            case R.id.btn_600:
                price = new BigDecimal("600");
                break;
            case R.id.btn_900:
                price = new BigDecimal("900");
                break;
            case R.id.btn_1200:
                price = new BigDecimal("1200");
                break;
            case R.id.btn_1500:
                price = new BigDecimal("1500");
                break;
        }

        // A single item carries the chosen amount on the Argentina site; five payment types are
        // excluded, and the payer email is prefilled from State.email.
        CheckoutPreference checkoutPreference = new CheckoutPreference.Builder()
                .setSite(Sites.ARGENTINA)
                .addItem(new Item("Carga de Saldo Acompañamiento Ejemplo Vigilancia", price))
                .addExcludedPaymentType(PaymentTypes.DEBIT_CARD)
                .addExcludedPaymentType(PaymentTypes.BANK_TRANSFER)
                .addExcludedPaymentType(PaymentTypes.DIGITAL_CURRENCY)
                .addExcludedPaymentType(PaymentTypes.ACCOUNT_MONEY)
                .addExcludedPaymentType(PaymentTypes.TICKET)
                .setPayerEmail(State.email)
                .build();

        // Turns off the checkout's review-and-confirm screen, discounts and bank deals, so none of
        // them appear in the flow.
        FlowPreference flowPreference = new FlowPreference.Builder()
                .disableReviewAndConfirmScreen()
                .disableDiscount()
                .disableBankDeals()
                .build();

        HashMap<String, Object> bodyParams = new HashMap<>();

        // Payment creation is sent to App.serverMP at "mp", with an empty map of extra body
        // parameters.
        ServicePreference servicePreference = new ServicePreference.Builder()
                .setCreatePaymentURL(App.serverMP, "mp", bodyParams)
                .build();

        // Starts the checkout from this activity; its result returns through onActivityResult
        // under CHECKOUT_REQUEST_CODE.
        new MercadoPagoCheckout.Builder()
                .setActivity(this)
                .setServicePreference(servicePreference)
                .setPublicKey(App.publicKeyMP)
                .setCheckoutPreference(checkoutPreference)
                .setFlowPreference(flowPreference)
                .startForPayment();
    }

    @Override
    public void onClick(View view) {
        // The id must be stored before submit runs, because submit reads it from State rather than
        // from the view.
        State.opcPayment = view.getId();
        submit(view);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and starts MainActivity explicitly, so leaving always lands
        // there, whichever screen opened this one.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
