package app.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * URL 관련 기능을 위한 클래스
 * 
 *
 */
public class UrlUtils {
    
    
    /**
     * URL 에서 WWW를 제외한 HOST 명을 추출한다.
     * 
     * @param url 대상 URL
     * @return String HOST 명
     * @throws URISyntaxException
     */
    public static String getHost2(String url) throws URISyntaxException {
        // getHost returns null for URLs without a host, such as relative ones, and null is then
        // returned.
        URI uri = new URI(url);
        String host = uri.getHost();
        
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        
        return host;
    }
    
    /**
     * URL 에서 확장자를 추출한다. 추출할 수 없을 경우 null
     * 
     * @param url URL
     * @return String URL 확장자
     * @throws URISyntaxException
     * @throws MalformedURLException
     */
    public static String getUrlExtension(String url) throws URISyntaxException, MalformedURLException {
        
        String ext = null;
        // getFile keeps the query string, so it is cut before the dot is looked up.
        String file = getUrlFile(url);
        
        int param = file.lastIndexOf("?");
        
        if (param != -1) {
            file = file.substring(0, param);
        }
        
        // "/a.b/c" gives "b/c" because the last dot is taken across the whole path; no dot gives
        // null.
        int index = file.lastIndexOf(".");
        
        if (index != -1) {
            ext = file.substring(index + 1);
        }
        
        return ext;
        
    }
    
    /**
     * URL 에서 File Path를 얻는다.
     * 
     * @param url
     * @return String File Path
     * @throws URISyntaxException
     * @throws MalformedURLException
     */
    public static String getUrlFile(String url) throws URISyntaxException, MalformedURLException {
        URI uri = new URI(url);
        // toURL throws MalformedURLException for relative URIs or schemes without a handler.
        String file = uri.toURL().getFile();
        
        return file;
    }
    
}
