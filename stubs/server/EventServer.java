/*
 * Stand-in for the hotel's back-end web service and the weather widget, which cannot be had here. It answers each
 * request of the app and of the library's stand-in (an XML POST to /<metodo>, see shared/design.md) from the data
 * file, read again for every request; sessions live in memory only, so a restart loses every login.
 * Start: java stubs/server/EventServer.java <port> [data file, by default stubs/server/datos.xml]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class EventServer {
    static final Map<String, Element> SESIONES = new ConcurrentHashMap<>();
    static final Set<String> FIRMAS = ConcurrentHashMap.newKeySet();
    static Path DATOS;

    public static void main(String[] args) throws IOException {
        DATOS = Path.of(args.length > 1 ? args[1] : "stubs/server/datos.xml").toAbsolutePath();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        servidor.createContext("/", EventServer::Atender);
        servidor.setExecutor(Executors.newCachedThreadPool());
        servidor.start();
        System.out.println("EventServer on http://127.0.0.1:" + args[0] + " with " + DATOS);
    }

    static void Atender(HttpExchange intercambio) throws IOException {
        String metodo = intercambio.getRequestURI().getPath().replaceAll(".*/", "");
        int estado = 200;
        String respuesta;
        try {
            Element peticion = intercambio.getRequestMethod().equals("POST") ? Leer(intercambio.getRequestBody().readAllBytes()) : null;
            respuesta = Responder(metodo, peticion, Leer(Files.readAllBytes(DATOS)), intercambio.getRequestHeaders().getFirst("Host"));
            if (respuesta == null) {
                estado = 403;
                respuesta = "<error>sin sesión</error>";
            }
        } catch (Exception ex) {
            estado = 400;
            respuesta = "<error>" + Texto(String.valueOf(ex)) + "</error>";
        }
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        intercambio.getResponseBody().write(cuerpo);
        intercambio.close();
    }

    /** The reply to one request, or null when it needs a session that it doesn't carry. */
    static String Responder(String metodo, Element peticion, Element datos, String host) throws IOException {
        switch (metodo) {
            case "widget": {
                StringBuilder dias = new StringBuilder();
                for (Element dia : Hijos(datos, "tiempo"))
                    dias.append(Objeto("WeekWeather", "temperaturaActual", dia.getAttribute("actual"), "tempMaxima", dia.getAttribute("maxima")));
                return "<tiempo>" + dias + "</tiempo>";
            }
            case "PreLoginDevice": {
                String firma = UUID.randomUUID().toString();
                FIRMAS.add(firma);
                return Objeto(metodo, "Sign", firma);
            }
            case "LoginAppPCIDevice": {
                Element usuario = Buscar(datos, "usuario", "pin", Valor(peticion, "Usuario"));
                if (!FIRMAS.remove(Valor(peticion, "Sign")) || usuario == null)
                    return Objeto(metodo, "Correcto", "false", "Mensaje", "PIN incorrecto");
                String sesion = UUID.randomUUID().toString();
                SESIONES.put(sesion, usuario);
                return Objeto(metodo, "Correcto", "true", "ID_Usuario", usuario.getAttribute("id"), "UserName", usuario.getAttribute("nombre"), "Sesion", sesion);
            }
            case "LoginAppDevice": {
                Element usuario = Buscar(datos, "usuario", "id", Valor(peticion, "ID_Usuario"));
                return Objeto(metodo, "Correcto", String.valueOf(usuario != null), "Mensaje", usuario == null ? "Usuario desconocido" : Valor(peticion, "UserName"));
            }
        }
        Element usuario = SESIONES.get(Valor(peticion, "Usuario/Sesion"));
        if (usuario == null) {
            // The app's lost-login marker: a salon item, or a directory of one, with ID_Salon -1.
            if (metodo.equals("GetInfoSalonEventViewerUsuarioDevice"))
                return Objeto(metodo, "ID_Salon", "-1");
            if (metodo.equals("GetDirectorioEventViewertUsuarioDevice"))
                return "<" + metodo + ">" + Objeto("InfoEventViewerDevice", "ID_Salon", "-1") + "</" + metodo + ">";
            return null;
        }
        Element carrusel = Hijos(datos, "carrusel").get(0);
        StringBuilder lista = new StringBuilder();
        switch (metodo) {
            case "GetDepartamentosFrontUsuarioDevice":
                for (Element depto : Hijos(usuario, "depto"))
                    lista.append(Objeto("CnfDeptoHotel", "ID_Depto", depto.getAttribute("id"), "Nombre", depto.getAttribute("nombre")));
                break;
            case "GetDepartamentoUsuarioDevice":
            case "DevolverDatosUsuarioDevice": {
                Element depto = Buscar(usuario, "depto", "id", Valor(peticion, "ID_Depto"));
                return depto == null ? Objeto(metodo) : Objeto(metodo, "ID_Usuario", usuario.getAttribute("id"), "Nombre", depto.getAttribute("nombre"), "ID_Depto", depto.getAttribute("id"));
            }
            case "GetUrlWidgetTiempoUsuarioDevice":
                return Objeto(metodo, "", "http://" + host + "/widget");
            case "GetPreferenciaVerTemperaturaUsuarioDevice":
                return Objeto(metodo, "", datos.getAttribute("verTemperatura"));
            case "GetVersionImagesViewerUsuarioDevice":
                return Objeto(metodo, "", carrusel.getAttribute("version"));
            case "GetFilesCarruselUsuarioDevice":
                for (Element fichero : Hijos(carrusel, "fichero"))
                    lista.append(Objeto("FicheroCarrusel", "Nombre", fichero.getTextContent(), "Datos", Fichero(fichero.getTextContent())));
                break;
            case "GetDirectorioEventViewertUsuarioDevice": {
                List<String> filtro = Arrays.asList(Valor(peticion, "OtrosSalones").split("[|;]"));
                List<Element[]> eventos = new ArrayList<>();
                for (Element salon : Hijos(datos, "salon")) {
                    if (filtro.contains(salon.getAttribute("id")) || filtro.equals(List.of("")))
                        for (Element evento : Hijos(salon, "evento"))
                            eventos.add(new Element[]{salon, evento});
                }
                eventos.sort(Comparator.comparing(par -> par[1].getAttribute("hora")));
                for (Element[] par : eventos)
                    lista.append(Evento("InfoEventViewerDevice", par[0], par[1], carrusel, false));
                break;
            }
            case "GetInfoSalonEventViewerUsuarioDevice": {
                String id = Valor(peticion, "ID_Salon");
                Element salon = Buscar(datos, "salon", "id", id);
                if (salon == null)
                    return Objeto(metodo, "ID_Salon", id);
                // The event under way (the last one started), or else the next one.
                List<Element> eventos = Hijos(salon, "evento");
                eventos.sort(Comparator.comparing(evento -> evento.getAttribute("hora")));
                Element elegido = eventos.isEmpty() ? null : eventos.get(0);
                for (Element evento : eventos) {
                    if (!LocalTime.parse(evento.getAttribute("hora")).isAfter(LocalTime.now()))
                        elegido = evento;
                }
                return Evento(metodo, salon, elegido, carrusel, true);
            }
            default:
                throw new IllegalArgumentException("método desconocido: " + metodo);
        }
        return "<" + metodo + ">" + lista + "</" + metodo + ">";
    }

    static String Evento(String etiqueta, Element salon, Element evento, Element carrusel, boolean conImagen) throws IOException {
        List<String> campos = new ArrayList<>(List.of("ID_Salon", salon.getAttribute("id"), "NombreSalon", salon.getAttribute("nombre"),
                "Icono", Fichero(salon.getAttribute("logo")), "IconoUbicacion", salon.getAttribute("ubicacion"),
                "IconoUbicacionSecun", salon.getAttribute("ubicacionSecun"), "VersionImagesEventViewer", carrusel.getAttribute("version")));
        if (evento != null) {
            campos.addAll(List.of("HoraIni", LocalDateTime.of(LocalDate.now(), LocalTime.parse(evento.getAttribute("hora"))).toString() + ":00",
                    "Descripcion", evento.getAttribute("descripcion"), "DescripcionAux", evento.getAttribute("aux")));
            if (conImagen)
                campos.addAll(List.of("Imagen", Fichero(evento.getAttribute("imagen"))));
        }
        return Objeto(etiqueta, campos.toArray(new String[0]));
    }

    /** An element with one child per name and value; a value alone (name "") is the element's text. */
    static String Objeto(String etiqueta, String... campos) {
        StringBuilder xml = new StringBuilder("<" + etiqueta + ">");
        for (int i = 0; i < campos.length; i += 2)
            xml.append(campos[i].isEmpty() ? Texto(campos[i + 1]) : "<" + campos[i] + ">" + Texto(campos[i + 1]) + "</" + campos[i] + ">");
        return xml + "</" + etiqueta + ">";
    }

    static String Texto(String valor) {
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A file beside the data file, in Base64; "" when none is named. */
    static String Fichero(String nombre) throws IOException {
        return nombre.isEmpty() ? "" : Base64.getEncoder().encodeToString(Files.readAllBytes(DATOS.resolveSibling(nombre)));
    }

    static Element Leer(byte[] xml) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception ex) {
            throw new IOException("XML no válido", ex);
        }
    }

    static List<Element> Hijos(Element padre, String etiqueta) {
        List<Element> hijos = new ArrayList<>();
        for (Node nodo = padre.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
            if (nodo instanceof Element && nodo.getNodeName().equals(etiqueta))
                hijos.add((Element) nodo);
        }
        return hijos;
    }

    static Element Buscar(Element padre, String etiqueta, String atributo, String valor) {
        for (Element hijo : Hijos(padre, etiqueta)) {
            if (hijo.getAttribute(atributo).equals(valor))
                return hijo;
        }
        return null;
    }

    /** The text at a path of child elements of the request ("Usuario/Sesion"); "" when absent. */
    static String Valor(Element peticion, String ruta) {
        Element actual = peticion;
        for (String paso : ruta.split("/")) {
            List<Element> hijos = (actual == null) ? List.of() : Hijos(actual, paso);
            actual = hijos.isEmpty() ? null : hijos.get(0);
        }
        return actual == null ? "" : actual.getTextContent().trim();
    }
}
