// Replacement of the app's HTTP server: the Catalogue paths.
package server;

class Catalogue {

    static void register(AppServer s) {
    }
}
