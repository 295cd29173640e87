// Replacement of the app's HTTP server: the Health paths.
package server;

class Health {

    static void register(AppServer s) {
    }
}
