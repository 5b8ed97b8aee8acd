package peltaren.android.common.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtil
{
	public static String getDomainName(String urlString) throws URISyntaxException
	{
		URI uri = new URI(urlString);
		String domain = uri.getHost();
		return domain != null && domain.startsWith("www.") ? domain.substring(4) : domain;
	}
	
	public static String getFileName(String urlString) throws URISyntaxException, MalformedURLException
	{
		return new URI(urlString).toURL().getFile();
	}
	
	public static String getFileExtension(String urlString) throws URISyntaxException, MalformedURLException
	{
		String fileUrl = getFileName(urlString);
		// The query is cut off before the dot search, so a path "/a/b.tar.gz?x=1" yields "gz"; a
		// path with no dot yields null.
		int endIndex = fileUrl.lastIndexOf("?");
		if (endIndex != -1)	fileUrl = fileUrl.substring(0, endIndex);
		
		int index = fileUrl.lastIndexOf(".");
		return index != -1 ? fileUrl.substring(index + 1) : null;
	}
}
