/*
 * Holds one process-wide configuration that adds certificate pinning to OkHttp client builders. A
 * provider supplies the base64 certificates, the key store password and type, the pinned domains
 * and the ports to skip. prepare reads these values, installs a mutual-TLS socket factory when the
 * client material is complete, and always installs a hostname verifier. For listed domains, that
 * verifier compares the peer's leaf certificate with the configured server certificate.
 * setProvider must run before prepare; the verifier reads the provider and handler fields on every
 * verification, so later setter calls change its behaviour.
 */
package com.evvirio.apexssl;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class SSLService {
    private static final SSLService instance = new SSLService();
    private SSLServiceProvider provider;
    private SSLServiceHandler handler;
    private SSLService(){
    }

    public static SSLService getInstance() {
        return instance;
    }

    public  void setProvider(SSLServiceProvider provider) {
        this.provider = provider;
    }

    public  void setHandler(SSLServiceHandler handler) {
        this.handler = handler;
    }

    public void prepare(OkHttpClient.Builder builder) throws CertificateException, RuntimeException {
        // A missing provider or server certificate aborts with a RuntimeException before the
        // builder is touched.
        if(this.provider == null) throw new RuntimeException("配置异常！");
        String clientCertificateString = this.provider.clientCertificateBase64String();
        String clientCertificatePassword = this.provider.clientCertificatePassword();
        String clientCertificateType = this.provider.clientCertificateType();
        final String serverCertificateString = this.provider.serverCertificateBase64String();
        if(serverCertificateString == null) throw new RuntimeException("配置异常！");
        // The password must be non-empty; if any client value is missing, the builder keeps its
        // default socket factory and only the hostname-verifier pinning applies.
        if (clientCertificateString != null && clientCertificatePassword != null && clientCertificatePassword.length() > 0 && clientCertificateType != null){
            InputStream clientCertificateinputStream = new ByteArrayInputStream(Base64.decode(clientCertificateString, Base64.DEFAULT));
            InputStream serverCertificateInputStream = new ByteArrayInputStream(Base64.decode(serverCertificateString, Base64.DEFAULT));
            SSLHttpsUtils.SSLParams sslParams = SSLHttpsUtils.getSslSocketFactory(clientCertificateinputStream, clientCertificateType, clientCertificatePassword, serverCertificateInputStream);
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }
        // serverDomains must return a non-null array, because its length is read directly.
        final String[] domains = this.provider.serverDomains();
        if(domains.length == 0) throw new RuntimeException("配置异常！");
        // The standard hostname check below always uses this first domain, whichever listed domain
        // matched.
        final String hostName = domains[0];
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                for (String domain: domains) {
                    // ignoredPorts is fetched from the provider again on each pass; a listed
                    // domain reached on an ignored port skips pinning and ends at the default
                    // verification after the loop.
                    boolean isIgnoredPort = SSLService.this.provider.ignoredPorts().contains(sslSession.getPeerPort());

                    if(s.equals(domain) && !isIgnoredPort){
                        if(HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession)){
                            try {
                                // A session without peer certificates counts as invalid trust.
                                if(sslSession.getPeerCertificates().length == 0) {
                                    if(SSLService.this.handler != null){
                                        SSLService.this.handler.foundInvalidRemoteServerTrust();
                                    }
                                    return false;
                                }
                                byte[] data = sslSession.getPeerCertificates()[0].getEncoded();
                                // Base64.DEFAULT inserts line breaks, which are stripped so the
                                // result is one line; the configured string must then match it
                                // character for character.
                                String result = Base64.encodeToString(data,Base64.DEFAULT).replaceAll("[\r\n]","");
                                // An empty encoding never counts as a match, even if the
                                // configured string were also empty.
                                boolean same = result.length() > 0 && serverCertificateString.equals(result);
                                if(!same){
                                    if(SSLService.this.handler != null){
                                        SSLService.this.handler.didNotMatchRemoteServerTrust();
                                    }
                                }
                                return same;
                            } catch (SSLPeerUnverifiedException | CertificateEncodingException e) {
                                if(SSLService.this.handler != null){
                                    SSLService.this.handler.foundInvalidRemoteServerTrust();
                                }
                                return false;
                            }
                        }else{
                            if(SSLService.this.handler != null) {
                                SSLService.this.handler.foundInvalidRemoteServerTrust();
                            }
                            return false;
                        }
                    }
                }
                // Hosts not in the domain list, and ignored ports, get only the platform default
                // verification of the host name actually requested.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });


    }

    public interface SSLServiceProvider{
        String clientCertificateBase64String();
        String serverCertificateBase64String();
        String clientCertificatePassword();
        String clientCertificateType();
        String[] serverDomains();
        List<Integer> ignoredPorts();
    }

    /**
     * foundInvalidRemoteServerTrust covers a failed default check, an empty chain or an unreadable
     * certificate; didNotMatchRemoteServerTrust fires only when the leaf certificate differs from
     * the configured one.
     */
    public interface SSLServiceHandler{
        void foundInvalidRemoteServerTrust();
        void didNotMatchRemoteServerTrust();
    }
}
