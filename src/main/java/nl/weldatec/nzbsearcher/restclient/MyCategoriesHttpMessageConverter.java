/*
 * Turns an XML category listing into a CategoryDto for the Spring RestTemplate. readInternal reads
 * the whole body as one string and throws AuthenticationException when the text contains
 * "Incorrect user". Otherwise it parses the text through XMLParser and maps each category element
 * and its direct child elements into a two-level Category tree. Only reading does work;
 * writeInternal leaves the output empty.
 */
package nl.weldatec.nzbsearcher.restclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.android.customframework.parsers.XMLParser;
import nl.weldatec.nzbsearcher.exceptions.AuthenticationException;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryDto;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyCategoriesHttpMessageConverter extends AbstractHttpMessageConverter<CategoryDto> {

    public MyCategoriesHttpMessageConverter(){
        // XML, HTML and text/xml replies are all accepted, so a server that labels its XML as
        // text/html is still read.
        setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_XML,
                MediaType.TEXT_HTML,MediaType.TEXT_XML));
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return clazz == CategoryDto.class;
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return clazz == CategoryDto.class;
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected CategoryDto readInternal(Class<? extends CategoryDto> clazz, HttpInputMessage inputMessage) throws IOException, HttpMessageNotReadableException {
        XMLParser parser = new XMLParser();
        // IOUtils.toString without a charset decodes the body with the platform default encoding.
        String xml = IOUtils.toString(inputMessage.getBody());
        if(xml.contains("Incorrect user")){
            throw new AuthenticationException();
        }
        // A null Document from XMLParser becomes an IOException, so callers get an exception type
        // they already handle for missing or unparsable content.
        Document document = parser.getDomElement(xml);
        if(document == null){
            throw new IOException("Document could not be parsed, do you have internet connection?");
        }
        // getElementsByTagName returns category elements at any depth, in document order. Example:
        // <category id="2000" name="Movies"><subcat id="2010" name="HD"/></category> gives
        // Category("2000", "Movies", [Category("2010", "HD", [])]).
        NodeList categoryNodes = document.getElementsByTagName("category");
        ArrayList<Category> categories = new ArrayList<Category>();

        //loop through all categories found
        for (int i = 0; i < categoryNodes.getLength(); i++) {
            Element element = (Element) categoryNodes.item(i);

            String id = element.getAttribute("id");
            String name = element.getAttribute("name");
            List<Category> childCategories = new ArrayList<Category>();
            //if the category has a child, we want that child too!
           if(element.getChildNodes().getLength() > 0){
               //because of white lines/break the .item will be a Text object instead of Element
               NodeList nlChildren = element.getChildNodes();
               for(int k=0; k < nlChildren.getLength(); k++){
                   // Any element child counts as a subcategory, whatever its tag. Deeper levels
                   // are dropped, because each child gets an empty list.
                   if(nlChildren.item(k) instanceof Element){
                       Element childElement = (Element) nlChildren.item(k);
                       String idChild = childElement.getAttribute("id");
                       String nameChild=  childElement.getAttribute("name");
                       childCategories.add(new Category(idChild,nameChild,new ArrayList<Category>()));
                   }
               }
           }
           categories.add(new Category(id,name,childCategories));
        }
        return new CategoryDto(categories);
    }

    @Override
    protected void writeInternal(CategoryDto categoryDto, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
        //no writing needed
    }
}
