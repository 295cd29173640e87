// Replacement of the app's HTTP server: the Home paths.
package server;

class Home {

    static void register(AppServer s) {
    }
}
