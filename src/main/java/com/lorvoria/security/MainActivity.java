/*
 * Main screen after sign-in. With no stored token it hands off to TokenActivity. Otherwise it
 * requests runtime permissions, loads account data through asynchronous App calls whose callbacks
 * fill the static State fields, subscribes to a Firebase topic, and starts and binds
 * BackgroundService. A circular menu then maps each tapped item to an event screen, after checking
 * State.lowServiceDate, State.vecModulesByAccount and, for one item, State.accountBalance, so what
 * a tap does depends on which callbacks have already arrived. The navigation drawer and options
 * menu open side screens, and back asks for confirmation before finishing.
 */
package com.lorvoria.security;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.hitomi.cmlibrary.CircleMenu;
import com.hitomi.cmlibrary.OnMenuSelectedListener;
import com.lorvoria.security.activities.AccompanimentActivity;
import com.lorvoria.security.activities.CommunityActivity;
import com.lorvoria.security.activities.ConfigurationActivity;
import com.lorvoria.security.activities.ContactNotificationActivity;
import com.lorvoria.security.activities.CountdownActivity;
import com.lorvoria.security.activities.InCammingActivity;
import com.lorvoria.security.activities.MapsActivity;
import com.lorvoria.security.activities.MapsGroupsActivity;
import com.lorvoria.security.activities.MercadoPagoActivity;
import com.lorvoria.security.activities.NotificationActivity;
import com.lorvoria.security.activities.ProfileActivity;
import com.lorvoria.security.activities.TokenActivity;
import com.lorvoria.security.models.User;
import com.lorvoria.security.models.UserPayload;
import com.lorvoria.security.services.BackgroundService;

import io.paperdb.Paper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

	/**
	 * Drawer header label, empty until the account callback writes the user's name into it.
	 */
	private TextView mNombreUsuario;
	private ArrayList<String> accountCarList;
	/**
	 * Holds the bound service instance; it stays null until serviceConnection reports the
	 * connection and goes back to null on disconnect, so any caller has to check it.
	 */
	public BackgroundService gpsService;
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Only results carrying this code reach validatePermissions; the separate request made by
	 * getImei uses 225 and produces no message.
	 */
	private static final int REQUEST_PERMISSIONS_CODE = 12;
	/**
	 * Order and length matter: onCreate checks indices 0 to 11 one by one, and validatePermissions
	 * compares grantResults position by position against this array's length, so an added entry
	 * also needs its own check in onCreate.
	 */
	private String[] permissions = new String[]{
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.INTERNET,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.VIBRATE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.CAMERA,
		Manifest.permission.SEND_SMS,
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.READ_CONTACTS
	};

	/**
	 * Every error message in this class goes through here as a long toast on the application
	 * context, except permissionRejected, which shows a short one.
	 */
	private void toast(String msj){
		Toast.makeText(this.getApplicationContext(), msj, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before ButterKnife.bind and the findViewById calls below, which
		// look up views in it.
		setContentView(R.layout.activity_main);

		ButterKnife.bind(this);
		// Paper must be initialised before the Paper.book() read of "location" and the later write
		// of "user".
		Paper.init(this);

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// Aligns the toolbar's drawer icon with the drawer's current open or closed state.
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		View headerView = navigationView.getHeaderView(0);
		mNombreUsuario = (TextView) headerView.findViewById(R.id.txt_nombre_usuario);

		/*
		 * Recuperamos el token para realizar las peticiones
		 */

		final String token = retrieveValueFromShaPre("token");



		/*
		 * Si no hay valor de token se redirecciona a la clase TokenActivity
		 */

		if (token.equals("")) {
			// Returning here skips the else branch entirely, so without a token no account data is
			// loaded, no menu is configured and the service is not started.
			finish();
			Intent intent = new Intent(this, TokenActivity.class);
			startActivity(intent);
		} else {

			// One missing grant among the twelve triggers a request for the whole array; the
			// answer arrives later in onRequestPermissionsResult, so the code below runs before
			// the user has responded.
			if (ActivityCompat.checkSelfPermission(this, this.permissions[0]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[1]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[2]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[3]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[4]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[5]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[6]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[7]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[8]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[9]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[10]) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, this.permissions[11]) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, this.permissions, REQUEST_PERMISSIONS_CODE);
			}

			// A stored true flag sends the user straight to MapsActivity; finish only schedules
			// closing, so the rest of onCreate still runs, loading data and starting the service.
			Boolean location = Paper.book().read("location", false);

			if(location) {
				finish();
				Intent intent = new Intent(this, MapsActivity.class);
				startActivity(intent);
			}

			/*
			 * Creamos objeto perteneciente a la misma aplicacion
			 */

			App app = new App();
			app.init();

			/*
			 * Se almacena el token en una variable tipo global para ser usada en otras clases
			 */

			State.token = token;

			/*
			 * Validacion de GPS y Network habilitados
			 */

			Context context = getApplicationContext();
			LocationUtils lu = new LocationUtils();
			Boolean gps = lu.isGPSProvider(context);
			Boolean network = lu.isNetowrkProvider(context);
			// Either provider being off is enough for the warning; for example GPS on and network
			// off still shows it.
			if (!gps || !network){
				toast("Para un correcto funcionamiento debe habilitar la Ubicación con Precisión Alta y Reiniciar el Dispositivo.");
			}

			/*
			 * Datos del usuario
			 */

			App.getAccountId(this, new Return<User>() {

				@Override
				public void response(User user, String error) {
					// This callback arrives asynchronously, so until it runs, State.accountId,
					// imei, email, accountBalance and lowServiceDate keep earlier values or
					// defaults, and the menu listener reads whatever is there at tap time.
					if (error != null) {
						toast("Error al obtener la cuenta");
					} else {
						// The whole user object is also kept in Paper under "user", which outlives
						// the process, unlike State.
						Paper.book().write("user", user);

						/*
						 * Asignar nombre de usuario en el menu lateral
						 */

						mNombreUsuario.setText(user.getNombre());

						/*
						 * Asignar id de usuario autenticado
						 */

						State.accountId = user.getId();

						/*
						 * Asignar IMEI del dispositivo autenticado
						 */

						State.imei = user.getImei();

						/*
						* Asignar estado de servicio
						*/

						State.lowServiceDate = user.getFechabaja();

						/*
						* Asignar email de la cuenta
						*/

						State.email = user.getEmail();

						/*
						* Asignar saldo de la cuenta
						*/

						State.accountBalance = user.getSaldo().toString();

						/*
						 * Si el IMEI de la cuenta es 0 se cambia por el IMEI del dispositivo
						 */

						if(State.imei != null) {
							// An account IMEI of "0" is replaced by this device's IMEI, sent with
							// the token through App.setImeiAccount; only a failure is reported.
							if (State.imei.equals("0")) {
								UserPayload p = new UserPayload();
								// getImei gives "0" while READ_PHONE_STATE is not granted.
								p.imei = getImei(MainActivity.this);
								p.token = token;
								App.setImeiAccount(MainActivity.this, p, new Return<String>() {
									@Override
									public void response(String model, String error) {
										if (error != null) {
											toast("Error al actualizar el IMEI de la cuenta.");
										}
									}
								});
							}
						}

						// Any non-null low-service date counts as a disabled account; the menu
						// listener applies the same test and refuses every option.
						if(State.lowServiceDate != null) {
							toast("Cuenta no habilitada. Debe contactarse con Vigilia.");
						}
					}
				}
			});

			/*
			 * Obtener todos los módulos de asistencia configurados para la cuenta
			 */

			App.getModulesByAccount(this, new Return<String>() {
				@Override
				public void response(String modules, String error) {
					// A failed request keeps the earlier array.
					if (error != null) {
						toast("Error al obtener la configuración de módulos.");
					} else {
						// The response is parsed as a JSON array of module numbers; for example
						// "[1,3,5]" enables the SOS, medical and accompaniment items, whose menu
						// positions are 1, 3 and 5.
						State.vecModulesByAccount = new Gson().fromJson(modules, int [].class);
					}
				}
			});

			/*
			 * Obtener todos los números comunitarios según la cuenta
			 */

			App.getCommunityNumbers(this, new Return<String>() {
				@Override
				public void response(String numbers, String error) {
					State.vecCommunityNumbersByAccount = new Gson().fromJson(numbers, String [].class);
					if (error != null) {
						toast("Error al obtener la configuración comunitaria.");
					}
				}
			});

			/*
			 * Suscribir al Topic de FIREBASE
			 */

			FirebaseMessaging.getInstance().subscribeToTopic(App.firebaseGroup)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						// The outcome is only logged: the topic name on success, the
						// msg_subscribe_failed string otherwise.
						String msg = App.firebaseGroup;
						if (!task.isSuccessful()) {
							msg = getString(R.string.msg_subscribe_failed);
						}
						Log.d(TAG, msg);
					}
				});

		/*
		 * Configurar el menu de los módulos
		 */

			final CircleMenu circleMenu = (CircleMenu) findViewById(R.id.circle_menu);

			// CircleMenu reports submenus by their zero-based index in the order they are added
			// here, so this order fixes which case each icon reaches below; openMenu at the end
			// shows the menu already expanded.
			circleMenu.setMainMenu(Color.parseColor("#cdcdcd"), R.mipmap.ic_launcher, R.drawable.logo_lorvoria_hdpi)
				.addSubMenu(Color.parseColor("#3296C7"), R.drawable.sos_xxhdpi)
				.addSubMenu(Color.parseColor("#FF5B65"), R.drawable.incendio_xxhdpi)
				.addSubMenu(Color.parseColor("#72C900"), R.drawable.medica_xxhdpi)
				.addSubMenu(Color.parseColor("#98CDCE"), R.drawable.encamino_xxhdpi)
				.addSubMenu(Color.parseColor("#FF96CF"), R.drawable.acompanamiento_xxhdpi)
				.addSubMenu(Color.parseColor("#FF8230"), R.drawable.camaras_xxhdpi)
				.addSubMenu(Color.parseColor("#E6B800"), R.drawable.sirena_xxhdpi)
				.addSubMenu(Color.parseColor("#AF8FCF"), R.drawable.grupoflia_xxhdpi)
				.setOnMenuSelectedListener(
				new OnMenuSelectedListener() {

					@Override
					public void onMenuSelected(int idx) {

						// Shifting to one-based positions makes each case number match the module
						// numbers in State.vecModulesByAccount; for example, the fire icon at idx
						// 1 becomes position 2.
						int position = idx + 1;

						Intent intent;

						// This reads the value set by the account callback; before that callback
						// first runs in the process it is null, so the check passes.
						if(State.lowServiceDate != null) {
							toast("Cuenta no habilitada. Debe contactarse con Vigilia.");
						}else {

							switch (position) {

								case 1:
									// Cases 1 to 3 all open CountdownActivity and differ only in
									// the event description and userState they leave in State for
									// the next screen; in each case that sets it, userState equals
									// the position.
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										intent = new Intent(MainActivity.this, CountdownActivity.class);
										State.typeEventDescription = "PÁNICO";
										State.userState = 1;
										startActivity(intent);
									} else {
										toast("Módulo no habilitado.");
									}
									break;

								case 2:
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										intent = new Intent(MainActivity.this, CountdownActivity.class);
										State.typeEventDescription = "INCENDIO";
										State.userState = 2;
										startActivity(intent);
									} else {
										toast("Módulo no habilitado.");
									}

									break;

								case 3:
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										intent = new Intent(MainActivity.this, CountdownActivity.class);
										State.typeEventDescription = "ASISTENCIA MÉDICA";
										State.userState = 3;
										startActivity(intent);
									} else {
										toast("Módulo no habilitado.");
									}

									break;

								case 4:
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										// The en-route item opens InCammingActivity instead of the
										// countdown screen.
										intent = new Intent(MainActivity.this, InCammingActivity.class);
										State.typeEventDescription = "EN CAMINO";
										State.userState = 4;
										startActivity(intent);
									} else {
										toast("Módulo no habilitado.");
									}

									break;

								case 5:
									if (hasElement(State.vecModulesByAccount, position)) {
										// The balance string is parsed as an integer and must
										// reach 300: "250" gives the insufficient-balance toast,
										// while "300" opens AccompanimentActivity.
										if (Integer.parseInt(State.accountBalance) >= 300) {
											finish();
											intent = new Intent(MainActivity.this, AccompanimentActivity.class);
											State.typeEventDescription = "ACOMPAÑAMIENTO";
											State.userState = 5;
											startActivity(intent);
										} else {
											toast("Saldo insuficiente. Puede acceder al módulo Carga de Saldo.");
										}
									} else {
										toast("Módulo no habilitado.");
									}

									break;

								case 6:
									// No module check here; this item always answers with the
									// in-development message.
									toast("Módulo Mi Cámara en desarrollo.");
									break;

								case 7:
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										intent = new Intent(MainActivity.this, CommunityActivity.class);
										// Setting State after startActivity still works because
										// the new activity is created only after this listener
										// returns on the main thread.
										startActivity(intent);
										State.typeEventDescription = "COMUNITARIA";
										State.userState = 7;
									} else {
										toast("Módulo no habilitado.");
									}
									break;

								case 8:
									if (hasElement(State.vecModulesByAccount, position)) {
										finish();
										intent = new Intent(MainActivity.this, MapsGroupsActivity.class);
										startActivity(intent);
										State.typeEventDescription = "GRUPOS";
										State.userState = 8;
									} else {
										toast("Módulo no habilitado.");
									}
									break;

								case 9:
									toast("Módulo en desarrollo.");
									break;

								case 10:
									toast("Módulo en desarrollo.");
									break;
							}
						}
					}
				}).openMenu();

			/*
			* Servicio en background
			*/

			Intent intent = new Intent(getApplication(), BackgroundService.class);
			// startService keeps the service running on its own, while bindService through the
			// application context delivers its binder to serviceConnection; both use the same
			// intent.
			getApplication().startService(intent);
			getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		}
	}

	/**
	 * Connection callbacks for BackgroundService; the class-name check ignores any other component
	 * reported through this object.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (className.getClassName().endsWith("BackgroundService")) {
				BackgroundService.LocationServiceBinder binder = (BackgroundService.LocationServiceBinder) service;
				gpsService = binder.getService();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			if (className.getClassName().endsWith("BackgroundService")) {
				gpsService = null;
			}
		}
	};

	/**
	 * Two queries on the system LocationManager, each reporting whether one provider is enabled in
	 * settings; onCreate calls both and warns if either is off.
	 */
	public class LocationUtils {

		public boolean isGPSProvider(Context context) {
			LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		public boolean isNetowrkProvider(Context context) {
			LocationManager mlocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lifts the cap on how many running services are listed, so the fully
		// qualified class name is matched against all of them.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Verifica si un elemento se encuentra incluído en un vector
	 */

	public boolean hasElement(int vec[], int elem){
		for (int i = 0; i < vec.length; i++) {
			if(vec[i] == elem){
				return true;
			}
		}
		return false;
	}

	/*
	 * Recuperar valor de una propiedad del Fichero de preferencias
	 */
	public String retrieveValueFromShaPre(String key) {
		// A missing key yields "", which onCreate treats as having no token.
		SharedPreferences settings = this.getSharedPreferences("MobileSecurityConfiguration", Context.MODE_PRIVATE);
		// Values come from the private "MobileSecurityConfiguration" preferences file, the one
		// onCreate reads the token from.
		String value = settings.getString(key, "");
		return value;
	}

	/*
	 * Indica lo que se debe hacer cuando el usuario presiona el botón atrás
	 */

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer is closed first; the exit dialog appears only when back is pressed with
		// the drawer already shut.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle("Importante");
			dialogo.setMessage("¿Desea salir de la aplicación?");
			// Not cancelable, so the dialog can only be left through Si, which finishes the
			// activity, or No, which does nothing.
			dialogo.setCancelable(false);
			dialogo.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogo, int id) {
					acept();
				}
			});
			dialogo.setNegativeButton("No", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialogo, int id) {
					cancel();
				}
			});
			dialogo.show();
		}
	}



	/*
	 * Si desea salir se finaliza la actividad
	 */

	public void acept() {
		// Finishing ends this activity; BackgroundService, started with startService, is not
		// stopped here.
		finish();
	}


	/*
	 * Si desea cancelar no realice ninguna acción
	 */

	public void cancel() {}
	/*
	 * Crea el menú de opciones
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Settings opens ConfigurationActivity on top of this screen without finishing it; every
		// item then still goes to super.
		if (id == R.id.action_settings) {
			startActivity(new Intent(MainActivity.this, ConfigurationActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Intent i;
		int id = item.getItemId();
		// Profile, notifications and contact notifications open on top of this screen, and
		// charging money replaces it via finish. The accompaniment item opens nothing and only
		// toasts the state or error returned by App.getAccompanimentState.
		switch (id){
			case R.id.nav_profile:
				i = new Intent(this, ProfileActivity.class);
				startActivity(i);
				break;
			case R.id.nav_charge_money:
				finish();
				i = new Intent(this, MercadoPagoActivity.class);
				startActivity(i);
				break;
			case R.id.nav_accompanamient_movil:
				App.getAccompanimentState(this, new Return<String>() {
					@Override
					public void response(String state, String error) {
						if(error != null) {
							toast("Error al obtener el estado del pedido de acompañamiento.");
						}else{
							toast("Estado del pedido de acompañamiento: " + state);
						}
					}
				});
				break;
			case R.id.nav_notificaciones:
				i = new Intent(this, NotificationActivity.class);
				startActivity(i);
			break;
			case R.id.nav_contact_notification:
				i = new Intent(this, ContactNotificationActivity.class);
				startActivity(i);
			break;
		}
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer is closed for every item, matched or not, and returning true marks the item
		// as selected.
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The permissions parameter shadows the field, but validatePermissions uses the field, so
		// the check runs against the twelve requested entries.
		if (requestCode == REQUEST_PERMISSIONS_CODE) {
			if (!validatePermissions(grantResults)) {
				permissionRejected();
			}
		}
	}

	private boolean validatePermissions(int[] grantResults) {
		// Los resultados llegan vacíos si se interrumpe la solicitud
		if (grantResults.length < permissions.length) {
			return false;
		}
		// Relies on grantResults following the requested order; for example, a denied CAMERA at
		// index 8 makes the result false.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private void permissionRejected() {
		// Short toast shown directly on the activity, unlike the long application-context toasts
		// from toast.
		Toast.makeText(this, "Debe aceptar todos los permisos solicitados para utilizar la aplicación correctamente", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Without READ_PHONE_STATE it asks for it and returns "0", the IMEI of an account not yet
	 * updated, so a later start tries again. The permission is checked through this activity;
	 * context only supplies the TelephonyManager.
	 */
	public String getImei(Context context) {
		TelephonyManager telephonyManager;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			Log.i("Mensaje", "No se tiene permiso.");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 225);
			return "0";
		} else {
			Log.i("Mensaje", "Se tiene permiso!");
		}
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reached only after the permission check passes, since getDeviceId requires
		// READ_PHONE_STATE.
		return telephonyManager.getDeviceId();
	}
}
