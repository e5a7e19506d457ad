/*
 * Writes a PDF with iText from a string of light HTML and a list of image files. writeToPDF strips
 * bold, paragraph and font tags and splits the rest on br tags. Each piece is added as a
 * paragraph, or handed to findAndAddHyperLink when it holds an anchor tag; that method builds
 * text-plus-link paragraphs through getPragraph. The images follow as JPEG. All output goes into
 * one static Document that every call shares and that is closed and replaced when the call ends.
 */
package com.syrelio.ergo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PDFUtil {
	static enum ContentType{
		TEXT,LINE, LINK, PARAGRAPH;
	}
	static class Action{
		ContentType type;
		String content;
	}
	public  static Document document = new Document();
	public final static void writeToPDF(Context context, final String pathFile,final  String[] pathImageAnalysis, final String content){
		try{

			PdfWriter.getInstance(document, new FileOutputStream(pathFile));

			document.open();
			// Joining back-to-back links keeps them in one piece, which findAndAddHyperLink then
			// walks link by link.
			String temp = content.replace("</a><br><a href=", "</a><a href=");
			temp = temp.replace("<b>", "");
			temp = temp.replace("</b>", "");
			temp = temp.replace("<p>", "<br>");
			temp = temp.replace("</p>", "");
			temp = temp.replace("<font>", "");
			temp = temp.replace("</font>", "");
			String strBrs[] = temp.split("<br>");
			for(String strBr : strBrs){
				int link_sdx = strBr.indexOf("<a href");
				if( link_sdx != -1){
					findAndAddHyperLink(document, strBr, link_sdx);
				}
				else{
					document.add(new Paragraph(strBr));
				}
				document.add(new Chunk("\n"));
			}
			
			for(String pathImage : pathImageAnalysis)
            {
				 ByteArrayOutputStream stream;
	             Bitmap bitmap;
	             stream = new ByteArrayOutputStream();
	             bitmap = BitmapUtil.decodeSampledBitmapFromFileInDeviceDensity(context.getResources(), 
	            		 pathImage, 320, 480);
	             // Each image is re-encoded to JPEG at quality 80 in memory, and iText reads it
	             // from those bytes.
	             bitmap.compress(Bitmap.CompressFormat.JPEG, 
						80, stream);
	             Image img = Image.getInstance(stream.toByteArray());
	             document.add(img);
            }

		}catch(DocumentException de){
			Log.d("Error", "Exception de  = " + de.getMessage());
		}
		catch(IOException ioe){
			Log.d("Error", "Exception de  = " + ioe.getMessage());
		}
		finally{
			// Closing finishes the file; the new Document gives the next call an unopened
			// instance. Exceptions other than the two caught ones still propagate after this.
			document.close();
			document = new Document();
		}
	}
	
	/**
	 * Consider a piece holding "see ", an anchor tag with href "u" and text "here", then " now".
	 * That gives pre-text "see ", quoted value "u", label "here" and end text " now". The
	 * getPragraph call passes the label as its show text and the quoted value as its reference, so
	 * "here" is displayed and links to u.
	 */
	private static void findAndAddHyperLink(Document dcocument, String strBr,int link_sdx){
		int link_edx = strBr.indexOf("</a>");
		
		String preText=strBr.substring(0, link_sdx);
		String linkText=strBr.substring(link_sdx);
		String endText = strBr.substring(link_edx+4);
		
		int show_sid=linkText.indexOf("\"");
		int show_eid=linkText.indexOf("\"",show_sid+1);
		String showText="Link";
		if(show_sid+1<show_eid)
			showText=linkText.substring(show_sid+1,show_eid);
		
		int ref_sid=linkText.indexOf(">");
		int ref_eid=linkText.indexOf("<",ref_sid+1);
		String refText="http://app.example/";
		if(ref_sid+1<ref_eid)
			refText=linkText.substring(ref_sid+1,ref_eid);
		Paragraph para = getPragraph(preText, refText, showText);
		
		// If the rest holds another link, this paragraph is added as is and the rest recurses,
		// with its leading text becoming the next pre-text; otherwise the rest is appended to this
		// paragraph.
		int next_link_sdx = endText.indexOf("<a href");
		if( next_link_sdx != -1){
			try {
				document.add(para);
			} catch (DocumentException e) {
				Log.d("Error", "Exception e  = " + e.toString());
			}
			findAndAddHyperLink(document, endText, next_link_sdx);
		}
		else{
			para.add(endText);
			try {
				document.add(para);
			} catch (DocumentException e) {
				Log.d("Error", "Exception e  = " + e.toString());
			}
		}
	}

	/**
	 * Builds the pre-text followed by one 12 pt blue Helvetica anchor pointing at refText.
	 */
	public final static Paragraph getPragraph(String preText, String showText,String refText){
		Paragraph paragraph = new Paragraph(preText);
		
		Anchor anchor1 = new Anchor(showText, FontFactory
				.getFont("Helvetica", 12, Font.NORMAL, new BaseColor(0, 0, 255) ));
		anchor1.setReference(refText);
		
		anchor1.setName("top");
		paragraph.add(anchor1);
		return paragraph;
	}

	public final static void getDocumentPDF(ArrayList<String> arrString){
	} 
	
}
