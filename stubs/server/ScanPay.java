// Replacement of the app's HTTP server: the ScanPay paths.
package server;

class ScanPay {

    static void register(AppServer s) {
    }
}
