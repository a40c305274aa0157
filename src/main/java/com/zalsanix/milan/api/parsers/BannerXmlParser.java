/*
 * Fetches a banner feed through the authenticated stream of BaseFeedParser and copies the text of
 * the id, htmltext and name children of the banner root into one Banner.
 */
package com.zalsanix.milan.api.parsers;

import android.content.Context;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.zalsanix.milan.api.pojo.Banner;

import java.io.InputStream;

public class BannerXmlParser extends BaseFeedParser {
    // names of the XML tags
    private static final String ID = "id";
    private static final String HTMLTEXT = "htmltext";
    private static final String NAME = "name";
    private static final String BANNER = "banner";
    
    public BannerXmlParser(String feedUrl,Context _context,String _loginName,String _loginPassword) {
        super(feedUrl,_context,_loginName,_loginPassword);
    }
    
    /**
     * All listeners are registered before parsing starts, and each copies an element's text when
     * that element closes. Any fetch or parse failure is printed and swallowed, so the caller gets
     * the banner with only the fields read before the failure, possibly none.
     */
    public Banner parse() throws Exception {
        final Banner currentBanner = new Banner();
        RootElement root = new RootElement(BANNER);
        root.setEndElementListener(new EndElementListener(){
            public void end() {
            }
        });
        root.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentBanner.setId(body);
            }
        });
        root.getChild(HTMLTEXT).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentBanner.setHtmltext(body);
            }
        });
        root.getChild(NAME).setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                currentBanner.setName(body);
            }
        });
        // try-with-resources closes the stream whether parsing succeeds or throws. A close failure
        // lands in the same catch.
        try (InputStream in = this.getInputStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return currentBanner;
    }
}
