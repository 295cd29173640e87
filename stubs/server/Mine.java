// Replacement of the app's HTTP server: the Mine paths.
package server;

class Mine {

    static void register(AppServer s) {
    }
}
