// Stand-in for the app's own REST server, which can't be had here: a small HTTP server on the
// loopback address that answers every endpoint of RestService from an in-memory store seeded from
// datos.json beside this file. What the app sends (locations, states, payments, visibility,
// registrations, files) is kept and seen by later calls; an unknown token gets HTTP 401.
// Alone: mvn -q compile exec:java [-Dexec.args=PUERTO]   (port 8089 by default, App.serverUrl)
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Servidor {

    public static final int PUERTO = 8089;

    private static HttpServer http;
    private static JsonObject datos;
    private static Map<String, byte[]> archivos;
    private static final Gson gson = new Gson();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : PUERTO;
        iniciar(puerto);
        System.out.println("Servidor de prueba escuchando en http://localhost:" + puerto + "/api/");
    }

    /**
     * Arranca el servidor una sola vez por proceso; cada llamada vuelve a cargar los datos semilla.
     */
    public static synchronized void iniciar(int puerto) throws IOException {
        try (InputStream in = Servidor.class.getResourceAsStream("/servidor/datos.json")) {
            datos = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        archivos = new LinkedHashMap<>();
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
            http.createContext("/api/", Servidor::atender);
            http.start();
        }
    }

    public static synchronized JsonObject datos() {
        return datos;
    }

    public static synchronized Map<String, byte[]> archivos() {
        return archivos;
    }

    static class Rechazo extends Exception {
        final int codigo;

        Rechazo(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    private static void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] cuerpo = leer(ex.getRequestBody());
        int codigo = 200;
        String respuesta;
        try {
            synchronized (Servidor.class) {
                respuesta = responder(ruta, parametros(ex.getRequestURI().getRawQuery()), cuerpo,
                        ex.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Rechazo r) {
            codigo = r.codigo;
            respuesta = r.getMessage();
        } catch (RuntimeException e) {
            codigo = 400;
            respuesta = "Pedido inválido: " + e;
        }
        byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(codigo, salida.length);
        ex.getResponseBody().write(salida);
        ex.close();
    }

    private static String responder(String ruta, Map<String, String> query, byte[] cuerpo, String tipo) throws Rechazo {
        if (ruta.equals("file")) {
            return guardarArchivo(cuerpo, tipo);
        }
        String texto = new String(cuerpo, StandardCharsets.UTF_8);
        if (ruta.equals("person")) {
            return registrar(JsonParser.parseString(texto).getAsJsonObject());
        }
        JsonObject body = texto.trim().startsWith("{") ? JsonParser.parseString(texto).getAsJsonObject() : new JsonObject();
        String token = query.containsKey("token") ? query.get("token") : cadena(body, "token");
        JsonObject cuenta = null;
        for (JsonElement e : datos.getAsJsonArray("cuentas")) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
                cuenta = e.getAsJsonObject();
            }
        }
        if (cuenta == null) {
            throw new Rechazo(401, "Token desconocido");
        }
        int id = cuenta.get("id").getAsInt();
        switch (ruta) {
            case "account":
                return copia(cuenta, "id", "nombre", "imei", "fechabaja", "email", "saldo").toString();
            case "account/imei":
                cuenta.addProperty("imei", cadena(body, "imei"));
                return "ok";
            case "modules":
                return cuenta.get("modulos").toString();
            case "community":
                return cuenta.get("comunitarios").toString();
            case "accompaniment":
                return cuenta.has("acompanamiento") ? cuenta.get("acompanamiento").getAsString() : "Sin pedidos";
            case "cars":
                return cuenta.get("autos").toString();
            case "location":
                cuenta.add("lat", body.get("lat"));
                cuenta.add("lng", body.get("lng"));
                return "ok";
            case "state":
                body.remove("token");
                body.addProperty("cuenta", id);
                lista("estados").add(body);
                if (body.has("lat") && body.has("lng")) {
                    cuenta.add("lat", body.get("lat"));
                    cuenta.add("lng", body.get("lng"));
                }
                if (body.get("state").getAsInt() == 5) {
                    cuenta.addProperty("acompanamiento", "Pendiente");
                }
                return "ok";
            case "community/sms":
                JsonObject mensaje = new JsonObject();
                mensaje.addProperty("cuenta", id);
                mensaje.addProperty("numero", gson.fromJson(texto, String.class));
                lista("mensajes").add(mensaje);
                return "ok";
            case "balance":
                return cuenta.get("saldo").getAsString();
            case "payment":
                body.addProperty("cuenta", id);
                lista("pagos").add(body);
                if ("approved".equals(cadena(body, "status")) && body.has("transactionAmount")) {
                    cuenta.addProperty("saldo", cuenta.get("saldo").getAsInt() + body.get("transactionAmount").getAsInt());
                }
                return "ok";
            case "group/members":
                JsonArray miembros = new JsonArray();
                for (JsonObject otra : delGrupo(cuenta)) {
                    JsonObject m = copia(otra, "nombre", "token", "avatar");
                    m.add("idcuenta", otra.get("id"));
                    m.add("idgrupo", otra.get("grupo"));
                    miembros.add(m);
                }
                return miembros.toString();
            case "group/visible":
                JsonArray visibles = new JsonArray();
                for (JsonObject otra : delGrupo(cuenta)) {
                    if (cuenta.getAsJsonArray("visibles").contains(otra.get("id"))) {
                        visibles.add(copia(otra, "nombre", "tel", "direccion", "lat", "lng", "avatar"));
                    }
                }
                return visibles.toString();
            case "notifications":
                List<JsonElement> notificaciones = new ArrayList<>();
                cuenta.getAsJsonArray("notificaciones").forEach(notificaciones::add);
                notificaciones.sort((a, b) -> cadena(a.getAsJsonObject(), "fecha").compareTo(cadena(b.getAsJsonObject(), "fecha")));
                return gson.toJson(notificaciones);
            case "visibility":
                JsonArray ids = new JsonArray();
                for (JsonElement v : cuenta.getAsJsonArray("visibles")) {
                    JsonObject item = new JsonObject();
                    item.add("cuenta", v);
                    ids.add(item);
                }
                return ids.toString();
            case "visibility/add":
            case "visibility/delete":
                JsonElement miembro = body.get("cuenta");
                boolean enGrupo = false;
                for (JsonObject otra : delGrupo(cuenta)) {
                    enGrupo |= otra.get("id").equals(miembro);
                }
                if (!enGrupo) {
                    throw new Rechazo(400, "La cuenta no pertenece al grupo");
                }
                cuenta.getAsJsonArray("visibles").remove(miembro);
                if (ruta.equals("visibility/add")) {
                    cuenta.getAsJsonArray("visibles").add(miembro);
                }
                return "ok";
            default:
                throw new Rechazo(404, "Ruta desconocida: " + ruta);
        }
    }

    /*
     * Una persona registrada recibe una cuenta nueva, sin módulos, y su token
     */
    private static String registrar(JsonObject persona) throws Rechazo {
        if (cadena(persona, "name").isEmpty() || cadena(persona, "email").isEmpty()) {
            throw new Rechazo(400, "Faltan el nombre o el email");
        }
        JsonArray cuentas = datos.getAsJsonArray("cuentas");
        int id = 0;
        for (JsonElement e : cuentas) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        String token = "tok-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject cuenta = new JsonObject();
        cuenta.addProperty("id", id + 1);
        cuenta.addProperty("token", token);
        cuenta.add("nombre", persona.get("name"));
        cuenta.add("email", persona.get("email"));
        cuenta.add("tel", persona.get("phone_number"));
        cuenta.add("direccion", persona.get("address"));
        cuenta.add("ciudad", persona.get("city"));
        cuenta.add("codigoPostal", persona.get("postal_code"));
        cuenta.addProperty("nacimiento", cadena(persona, "year") + "-" + cadena(persona, "month") + "-" + cadena(persona, "day"));
        cuenta.addProperty("imei", "0");
        cuenta.addProperty("saldo", 0);
        cuenta.addProperty("grupo", 0);
        for (String vacia : new String[]{"modulos", "comunitarios", "autos", "notificaciones", "visibles"}) {
            cuenta.add(vacia, new JsonArray());
        }
        cuentas.add(cuenta);
        return token;
    }

    private static String guardarArchivo(byte[] cuerpo, String tipo) throws Rechazo {
        if (tipo == null || !tipo.contains("boundary=")) {
            throw new Rechazo(400, "Se esperaba multipart/form-data");
        }
        byte[] separador = ("--" + tipo.substring(tipo.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int inicio = buscar(cuerpo, separador, 0);
        while (inicio >= 0) {
            int desde = inicio + separador.length + 2;
            int fin = buscar(cuerpo, separador, desde);
            if (fin < 0) {
                break;
            }
            int cabecera = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), desde);
            String cabeceras = new String(cuerpo, desde, cabecera - desde, StandardCharsets.UTF_8);
            int nombre = cabeceras.indexOf("filename=\"");
            if (nombre >= 0) {
                String archivo = cabeceras.substring(nombre + 10, cabeceras.indexOf('"', nombre + 10));
                byte[] contenido = new byte[fin - 2 - (cabecera + 4)];
                System.arraycopy(cuerpo, cabecera + 4, contenido, 0, contenido.length);
                archivos.put(archivo, contenido);
                JsonObject respuesta = new JsonObject();
                respuesta.addProperty("archivo", archivo);
                respuesta.addProperty("bytes", contenido.length);
                return respuesta.toString();
            }
            inicio = fin;
        }
        throw new Rechazo(400, "No se recibió ningún archivo");
    }

    private static int buscar(byte[] datos, byte[] patron, int desde) {
        for (int i = desde; i <= datos.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && datos[i + j] == patron[j]) {
                j++;
            }
            if (j == patron.length) {
                return i;
            }
        }
        return -1;
    }

    private static List<JsonObject> delGrupo(JsonObject cuenta) {
        List<JsonObject> grupo = new ArrayList<>();
        for (JsonElement e : datos.getAsJsonArray("cuentas")) {
            JsonObject otra = e.getAsJsonObject();
            if (otra != cuenta && otra.get("grupo").equals(cuenta.get("grupo"))) {
                grupo.add(otra);
            }
        }
        return grupo;
    }

    private static JsonArray lista(String nombre) {
        if (!datos.has(nombre)) {
            datos.add(nombre, new JsonArray());
        }
        return datos.getAsJsonArray(nombre);
    }

    private static JsonObject copia(JsonObject origen, String... campos) {
        JsonObject copia = new JsonObject();
        for (String campo : campos) {
            if (origen.has(campo)) {
                copia.add(campo, origen.get(campo));
            }
        }
        return copia;
    }

    private static String cadena(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> mapa = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                String[] kv = par.split("=", 2);
                try {
                    mapa.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return mapa;
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
