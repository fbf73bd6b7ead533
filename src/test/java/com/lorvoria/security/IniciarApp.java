/*
 * Runs the app like a launcher would, follows the chain of screens it opens, then reports the last
 * one. Over 50 rounds it pumps the main looper, and whenever the current screen is finishing and
 * has started another, it moves to that screen. It then prints the visible view tree, the drawer's
 * contents when the screen has a drawer, and every toast shown, and it draws the decor view into a
 * PNG.
 */
package com.lorvoria.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Inicio del programa (no es un test): con el servidor de prueba arrancado, abre la app por la
 * intención MAIN/LAUNCHER de su manifiesto, como un dispositivo, imprime lo que muestra la pantalla
 * y guarda una captura en target/pantalla.png. Con -Dtoken=... entra como un usuario que ya cargó
 * ese token. Ver README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp extends Base {

    @Test
    public void iniciar() throws Exception {
        // The token property is optional; when it is empty, no token is saved before launch.
        String token = System.getProperty("token", "");
        if (!token.isEmpty()) {
            guardar("token", token);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity pantalla = abrir(intent);
        // 50 rounds of idling plus 40 ms give redirects and server replies roughly two seconds to
        // settle; a screen is replaced only when it is finishing and has started another.
        for (int i = 0; i < 50; i++) {
            esperarUnPoco();
            Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
            if (pantalla.isFinishing() && siguiente != null) {
                pantalla = abrir(siguiente);
            }
        }
        System.out.println("== Pantalla: " + pantalla.getClass().getSimpleName());
        imprimir(pantalla.getWindow().getDecorView());
        DrawerLayout menu = pantalla.findViewById(R.id.drawer_layout);
        if (menu != null) {
            menu.openDrawer(GravityCompat.START, false);
            esperarUnPoco();
            System.out.println("== Menú lateral abierto:");
            imprimir(pantalla.findViewById(R.id.nav_view));
            menu.closeDrawer(GravityCompat.START, false);
            esperarUnPoco();
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast's text is read by reflection from its shadow's "text" field.
            System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        View raiz = pantalla.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; NATIVE graphics mode lets draw produce
        // real pixels.
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("== Captura: target/pantalla.png");
    }

    private Activity abrir(Intent intent) throws ClassNotFoundException {
        // The activity class is resolved from the intent's component name, so only explicit
        // intents can be followed.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private void esperarUnPoco() throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(40);
    }

    private void imprimir(View vista) {
        // A hidden view is skipped together with its whole subtree.
        if (!vista.isShown()) {
            return;
        }
        // Prints at most one line per view, preferring its text, then its hint in brackets, then
        // its content description, before visiting its children.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println(vista.getClass().getSimpleName() + ": " + ((TextView) vista).getText());
        } else if (vista instanceof TextView && ((TextView) vista).getHint() != null) {
            System.out.println(vista.getClass().getSimpleName() + ": [" + ((TextView) vista).getHint() + "]");
        } else if (vista.getContentDescription() != null) {
            System.out.println(vista.getClass().getSimpleName() + ": " + vista.getContentDescription());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
