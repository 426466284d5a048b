/*
 * Runs Struts 1 actions without a container. The request, session, response, servlet context and
 * uploaded files are dynamic proxies whose calls are answered from plain maps and buffers. The
 * module config is parsed once from the webapp's struts-config.xml and shared by all instances. A
 * test fills params or session, calls perform, then reads the returned forward path along with
 * whatever the action left in attributes, session, headers and body.
 */
package net.syralia.ispmgr.webadmin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.syralia.dp.webadmin.User;

import org.apache.commons.digester.Digester;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ConfigRuleSet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.upload.FormFile;

/**
 * One request to the web admin's actions, as the ActionServlet makes it: the mappings come from
 * the webapp's struts-config.xml; the request, session and response are plain maps.
 */
class Web {

    /**
     * Loaded lazily by config() and kept for the rest of the run.
     */
    private static ModuleConfig config;

    final Map<String, String> params = new HashMap<>();
    final Map<String, Object> attributes = new HashMap<>();
    final Map<String, Object> session = new HashMap<>();
    final Map<String, String> headers = new HashMap<>();
    final ByteArrayOutputStream body = new ByteArrayOutputStream();

    final HttpSession httpSession = fake(HttpSession.class, (name, args) -> store(session, name, args));
    /**
     * getParameter reads params, and getSession and getSession(boolean) both return the one
     * session. Every other call falls to store on attributes, so a call such as getMethod answers
     * null.
     */
    final HttpServletRequest request = fake(HttpServletRequest.class, (name, args) ->
        name.equals("getParameter") ? params.get(args[0])
            : name.startsWith("getSession") ? httpSession : store(attributes, name, args));
    /**
     * Only setHeader is recorded. Each getOutputStream call gives a new stream that writes into
     * the same body buffer. Every other call returns null or a primitive default.
     */
    final HttpServletResponse response = fake(HttpServletResponse.class, (name, args) -> {
        if (name.equals("setHeader")) headers.put((String) args[0], (String) args[1]);
        return name.equals("getOutputStream") ? new ServletOutputStream() {
            public void write(int b) { body.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
        } : null;
    });

    Web logOn() {
        session.put("user", new User("admin", "secret"));
        return this;
    }

    /** Runs the action of the path with the form; the forward's path, or its name where it has none. */
    String perform(String path, Action action, ActionForm form) throws Exception {
        final ModuleConfig module = config();
        // The bare servlet supplies what perform needs: findForward resolves global forwards from
        // the parsed module, and the context answers every call with null or a default.
        action.setServlet(new ActionServlet() {
            public ActionForward findForward(String name) {
                return (ActionForward) module.findForwardConfig(name);
            }

            public ServletContext getServletContext() {
                return fake(ServletContext.class, (name, args) -> null);
            }
        });
        ActionForward forward = action.perform((ActionMapping) module.findActionConfig(path), form, request, response);
        return forward.getPath();
    }

    /** An uploaded file whose stream, like a network's, gives a few bytes a read. */
    static FormFile file(String content) {
        // getFileSize is the character count, which matches the byte count only for single-byte
        // text. Each getInputStream call starts a fresh stream at the beginning.
        return fake(FormFile.class, (name, args) -> name.equals("getFileSize") ? content.length()
            : name.equals("getInputStream") ? new ByteArrayInputStream(content.getBytes()) {
                public synchronized int read(byte[] b, int off, int len) {
                    // Caps each bulk read at 16 bytes, so a 40-byte file comes back as 16, 16 and
                    // 8, and a reader must loop until the end.
                    return super.read(b, off, Math.min(len, 16));
                }
            } : null);
    }

    private static synchronized ModuleConfig config() throws Exception {
        if (config == null) {
            config = new ModuleConfigImpl("");
            Digester digester = new Digester();
            // Maps the Struts 1.1 DTD public id to the copy inside the Struts jar, so the DOCTYPE
            // resolves from the classpath.
            digester.register("-//Apache Software Foundation//DTD Struts Configuration 1.1//EN",
                Action.class.getResource("/org/apache/struts/resources/struts-config_1_1.dtd").toString());
            digester.push(config);
            digester.addRuleSet(new ConfigRuleSet());
            // The path is relative to the working directory, so the tests must run from the
            // project root.
            digester.parse(new java.io.File("src/main/webapp/WEB-INF/struts-config.xml"));
        }
        return config;
    }

    private static Object store(Map<String, Object> map, String name, Object[] args) {
        if (name.equals("getAttribute")) return map.get(args[0]);
        // Setting a null value removes the entry, as the servlet API defines for setAttribute.
        if (name.equals("removeAttribute") || (name.equals("setAttribute") && args[1] == null)) map.remove(args[0]);
        else if (name.equals("setAttribute")) map.put((String) args[0], args[1]);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            Object result = answer.apply(method.getName(), args);
            Class<?> r = method.getReturnType();
            // A null for a primitive return type would throw on unboxing, so it is replaced by
            // that type's default, read from a fresh one-element array (0 for int, false for
            // boolean). void is excluded because no void array exists. Object's own methods pass
            // through this handler too, so equals answers false and hashCode answers 0.
            return (result == null && r.isPrimitive() && r != void.class) ? Array.get(Array.newInstance(r, 1), 0) : result;
        });
    }
}
