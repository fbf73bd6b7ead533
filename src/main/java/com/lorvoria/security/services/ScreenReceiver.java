package com.lorvoria.security.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.Log;

import com.lorvoria.security.email.GmailSender;
import com.lorvoria.security.models.ResponseFile;
import com.lorvoria.security.models.StatePayload;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *   Este Broadcast Receiver escucha los encendidos/apagados de la pantalla;
 * 4 cambios ON/OFF rápidos dentro de la ventana de 3 segundos
 * disparan la alarma SOS oculta.
 */
public class ScreenReceiver  extends BroadcastReceiver {

    /**
     * Static so the tally survives across broadcasts, since each broadcast may reach a fresh
     * receiver instance. Every running timer resets it when it finishes.
     */
    private static int count=0;

    // Para los emails
    String myEmailString;
    String passString;
    String sendToEmailString;
    String mPathAudio = "";
    String subjectString;
    String textString;
    private RestService service;
    private Context mContext;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Kept so that the timer callbacks, network callbacks and helpers started from this
        // broadcast can reach a Context later.
        mContext = context;

        // Inicializa Paper
        Paper.init(mContext);


        // Controlar durante 3 segundos lo que llevamos para ver si mandamos la alarma oculta de SOS
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {


                // Any timer still running can see the threshold, so the alarm fires on the first
                // tick after the fourth change.
                if(count >= 4){

                    // Es True porque estamos en AlarmaSOS Oculta
                    boolean mIsCritical = true;

                    // Guardamos en Paper
                    Paper.book().write("location",mIsCritical);

                    // Esto significa que se encendió/apagó la pantalla un número de veces, luego realización de lógica
                    sendNotification();
                    sendAudio();
                    // Cleared right after firing, so a further alarm needs four new changes.
                    count = 0;
                }
            }
            public void onFinish() {
                count = 0;
            }
        }.start();

        // ON and OFF count alike, so four changes means two off/on pairs. Other actions leave the
        // tally unchanged.
        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

            count = count + 1;

        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){

            count = count + 1;

        }

    }

    /**
     * Returns "" when the key is missing, and callers treat "" as an empty slot.
     */
    public String retrieveValueFromShaPre(String key) {

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("MobileSecurityConfiguration",
                Context.MODE_PRIVATE);

        return mSharedPreferences.getString(key,"");

    }

    /**
     * Records 10 s from the microphone into one fixed file on external storage, overwriting the
     * previous recording.
     */
    private void sendAudio() {

        MediaRecorder myAudioRecorder = new MediaRecorder();

        final String outputFile = Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/Lorvoria.mp3";

        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        myAudioRecorder.setOutputFile(outputFile);

        try {
            myAudioRecorder.prepare();
            myAudioRecorder.start();


        } catch (IllegalStateException | IOException ise) {
        }

        new CountDownTimer(10*1000, 1*1000){

            public void onTick(long millisUntilFinished) {
            }

            // The upload runs in finally, so it is attempted even when stop fails, for example
            // after prepare or start failed.
            public void onFinish() {

                try{

                    myAudioRecorder.stop();

                }catch(RuntimeException stopException){


                }finally{

                    uploadFile(outputFile);

                }

            }
        }.start();


    }

    private void uploadFile(String path) {

        final File file = new File(path);

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("*/*"),
                        file
                );


        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", file.getName(), requestFile);


        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        String token= retrieveValueFromShaPre("token");
        RequestBody descriptionBody = RequestBody.create(MediaType.parse("text/plain"), token);

        Call<ResponseFile> req = ApiClient.getInstance().getClient().create(RestService.class).sendFile(body,name );

        req.enqueue(new Callback<ResponseFile>() {
            @Override
            public void onResponse(Call<ResponseFile> call, Response<ResponseFile> response) {

            }

            @Override
            public void onFailure(Call<ResponseFile> call, Throwable t) {
                System.out.println("sendFile onFailure" + t.getMessage());
            }
        });
    }



    /**
     * 1) Coloca como estado alarma = 1 y utilizo Retrofit
     * 2) Luego recorre todo el Array de contactos para enviar un Mensaje a todos los contactos
     */

    private void sendNotification(){


        // Vibracion
        Vibrator vibratorSpecial = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibratorSpecial.vibrate(300);

        String token = retrieveValueFromShaPre("token");

        // 0 until BackgroundService stores a fix; getCompleteAdress skips a 0 coordinate.
        Double latitud = Paper.book().read("latitud", 0.0);
        Double longitud = Paper.book().read("longitud", 0.0);

        StatePayload statePayload = new StatePayload();
        statePayload.token = token;
        statePayload.state = 1;
        statePayload.lat = latitud;
        statePayload.lng = longitud;
        statePayload.message = "SOS oculto";
        statePayload.address = getCompleteAdress(latitud, longitud);

        service = ServiceHelper.getService();

        service.setState(statePayload).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Vibrator vibratorSpecial = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibratorSpecial.vibrate(300);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });

        // Always "PÁNICO" here, so only the first case of the switch can match.
        String tipoAlarma = "PÁNICO".toUpperCase();

        // Contacts live in the slots "contact0" to "contact99". Each slot has its own try, so one
        // malformed entry does not stop the rest.
        for (int cont = 0; cont < 100; cont++) {

            try {

                String addressRcvSMS = "";
                String addressSMS = retrieveValueFromShaPre("contact" + String.valueOf(cont));

                if(!addressSMS.equals("")){

                    // AQUI LEE LO QUE YO QUIERO NOTIFICAR
                    String eventSMS = addressSMS.substring(
                            addressSMS.indexOf("Notificar:") + "Notificar:".length(),
                            addressSMS.length()
                    ).toUpperCase();

                    // An entry looks like "Teléfono:<number>Eventos...Notificar:<list>". For
                    // example, "Teléfono:600Eventos Notificar:pánico" gives the phone "600" and
                    // the events "PÁNICO".
                    // If "Eventos" is missing, position is -1 and the substring below throws. The
                    // outer catch then skips this contact.
                    int position = addressSMS.indexOf("Eventos");
                    String indexMessage = "Teléfono:";

                    // El teléfono va entre "Teléfono:" y "Eventos"
                    String phone = addressSMS.substring(
                            addressSMS.indexOf(indexMessage) + indexMessage.length(),
                            position
                    );

                    addressRcvSMS = "";

                    // A substring match, so the contact's Notificar list must contain PÁNICO in
                    // any case, because it was upper-cased.
                    if (eventSMS.contains(tipoAlarma)){

                        switch (tipoAlarma) {
                            case "PÁNICO":
                                addressRcvSMS = "ALARMA SOS ";
                                break;
                            case "INCENDIO":
                                addressRcvSMS = "INCENDIO ";
                                break;
                            case "ASISTENCIA":
                                addressRcvSMS = "ASIST MEDICA ";
                                break;
                            case "EN CAMINO":
                                addressRcvSMS = "ALARMA SOS ";
                                break;
                            case "COMUNITARIA":
                                addressRcvSMS = "ALARMA SOS ";
                                break;
                        }

                        if(!addressRcvSMS.equals("")){

                            // INICIO
                            String strLat = String.valueOf(latitud);
                            String strLng = String.valueOf(longitud);
                            String mensaje = "";
                            Double FormattedLatitude = 0.0;
                            Double FormattedLongitude = 0.0;

                            // Strings longer than 13 characters are cut to 12 to keep the SMS link
                            // short. For example, "-34.603722123456" becomes "-34.60372212".
                            if(strLat.length() > 13) strLat = strLat.substring(0, 12);
                            if(strLng.length() > 13) strLng = strLng.substring(0, 12);

                            FormattedLatitude = Double.parseDouble(strLat);
                            FormattedLongitude = Double.parseDouble(strLng);

                            mensaje = addressRcvSMS + "https://maps.google.com/maps?q=" + FormattedLatitude + "," + FormattedLongitude;
                            // FIN

                            // CON ESTO LO ENVIO COMO SMS SIN ENTRAR EN ANDROID
                            try {

                                SmsManager smsManager = SmsManager.getDefault();

                                // The same action and request code 0 are used for every contact,
                                // so all sends share one PendingIntent.
                                PendingIntent sentPI = PendingIntent.getBroadcast( mContext, 0,
                                        new Intent("SMS_SENT"), 0);

                                // CON ESTO LO ENVIO COMO SMS INTERNO
                                smsManager.sendTextMessage(phone, null, mensaje, sentPI, null);


                            } catch (Exception exc) {
                                Log.e("ERROR SMS ", exc.getMessage());
                                exc.printStackTrace();
                            }


                        }

                    }


                }

            } catch (Exception exc) {

                Log.e("ERROR FOR ", exc.getMessage());
                exc.printStackTrace();

            }

        }

    }

    public String getCompleteAdress(double latitude, double longitude) {

        String completeAddress = "";

        // A latitude or longitude of exactly 0 skips the geocoder and gives "".
        if(latitude != 0 && longitude != 0){
            try {
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);

                if (address != null && !address.isEmpty()) {
                    Address place = address.get(0);
                    String street = "";
                    String streetNumber = "";

                    if (place.getThoroughfare() != null) {
                        street = place.getThoroughfare();
                    }
                    if (place.getSubThoroughfare() != null) {
                        streetNumber = place.getSubThoroughfare();
                    }
                    // The address is only filled when a street is known. A missing number becomes
                    // "S/N", and no street at all gives "".
                    if (!street.equals("")) {
                        if (!streetNumber.equals("")) {
                            completeAddress = street + " " + streetNumber;
                        } else {
                            completeAddress = street + " S/N";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A geocoder I/O failure yields an empty address rather than aborting the alarm.
                return "";
            }
        }

        return completeAddress;
    }


    /**
     * Reads the email fields of the enclosing receiver, so they must be set before execute. The
     * mail is sent off the main thread.
     */
    class SendEmailTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("Email sending", "sending start");
        }

        protected Void doInBackground(Void... unused) {

            try {
                GmailSender sender = new GmailSender(myEmailString, passString);
                sender.sendMail(mPathAudio, subjectString, textString,
                        myEmailString, sendToEmailString);

                Log.i("Email sending", "send");

            } catch (Exception e) {
                Log.i("Email sending", "cannot send");
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {

            super.onPostExecute(unused);

        }

    }


}
