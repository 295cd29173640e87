// Replacement of the app's HTTP server: the Hotel paths.
package server;

class Hotel {

    static void register(AppServer s) {
    }
}
