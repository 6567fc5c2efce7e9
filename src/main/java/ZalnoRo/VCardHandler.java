/*
 * Converts vCard text to flat context values and back. read pulls the whole input into memory and
 * hands it to a ContentLineParser with this object as listener. handleProperty maps each property
 * to keys, most of them suffixed with the property group's #index, and at each END stores an HTML
 * table of the card's entries under the FN value. write emits one BEGIN/END block from the context
 * inputs, standard names first and the others renamed X-CUSTOM-, with parameters taken from
 * params: inputs. Callbacks record CollectorExceptions in the error field instead of throwing, and
 * read and write rethrow it at the end.
 */
package ZalnoRo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads and writes vCard data, mapping its properties to simple
 * key value pairs.
 */
class VCardHandler extends DataFormat implements ParseListener
{
	/**
	 * HTML table text for the card being read: prepare and each BEGIN restart it, addEntry appends
	 * one row per stored value, and END stores it under cardName.
	 */
	private StringBuffer output;
	/**
	 * Exception captured inside callbacks that cannot throw it; read and write throw it once their
	 * work is done, and a later failure replaces an earlier one.
	 */
	private CollectorException error;
	/**
	 * Lower-cased name of the property last passed to handleProperty; storeGroupValue builds its
	 * key from it, so it depends on that property having been handled first.
	 */
	private String currentName;
	/**
	 * Lower-cased property name to its PropertyGroup, whose index becomes the #suffix that tells
	 * repeated properties apart; prepare clears it, so numbering restarts at each BEGIN.
	 */
	private Hashtable propertyGroups=new Hashtable();
	/**
	 * Parameter values gathered by write from params: inputs, keyed by the text after the group
	 * and listed by occurrence; collectParams reads it, and only prepare clears it.
	 */
	private Hashtable paramsByName=new Hashtable();
	/**
	 * When true, read drops properties that reach the final fallback branch, and write leaves out
	 * inputs outside knownProperties.
	 */
	private boolean cardPropertyOnly;
	/**
	 * Key under which END stores the HTML table; an FN value replaces it, otherwise it stays
	 * unnamed.
	 */
	private String cardName;

	/**
	 * vCard content lines end with CRLF.
	 */
	private static String lineEnd="\r\n";
	/**
	 * Names that write treats as standard: they keep their own name and survive cardpropertyonly.
	 * Only the keys matter, since every value is the same marker object.
	 */
	private static Hashtable knownProperties=new Hashtable();
	private static Object knownMarker=new Object();
	
	static
	{
		knownProperties.put("BEGIN",knownMarker);
		knownProperties.put("END",knownMarker);
		knownProperties.put("SOURCE",knownMarker);
		knownProperties.put("KIND",knownMarker);
		knownProperties.put("BDAY",knownMarker);
		knownProperties.put("ANNIVERSARY",knownMarker);
		knownProperties.put("PRODID",knownMarker);
		knownProperties.put("REV",knownMarker);
		knownProperties.put("UID",knownMarker);
		knownProperties.put("VERSION",knownMarker);
		knownProperties.put("TITLE",knownMarker);
		knownProperties.put("ROLE",knownMarker);
		knownProperties.put("LANG",knownMarker);
		knownProperties.put("TZ",knownMarker);
		knownProperties.put("EMAIL",knownMarker);
		knownProperties.put("XML",knownMarker);
		knownProperties.put("NICKNAME",knownMarker);
		knownProperties.put("ORG",knownMarker);
		knownProperties.put("MEMBER",knownMarker);
		knownProperties.put("RELATED",knownMarker);
		knownProperties.put("CATEGORIES",knownMarker);
		knownProperties.put("NOTE",knownMarker);
		knownProperties.put("URL",knownMarker);
		knownProperties.put("FBURL",knownMarker);
		knownProperties.put("CALADRURI",knownMarker);
		knownProperties.put("CALURI",knownMarker);
		knownProperties.put("FN",knownMarker);
		knownProperties.put("N",knownMarker);
		knownProperties.put("PHOTO",knownMarker);
		knownProperties.put("LOGO",knownMarker);
		knownProperties.put("SOUND",knownMarker);
		knownProperties.put("KEY",knownMarker);
		knownProperties.put("GENDER",knownMarker);
		knownProperties.put("ADR",knownMarker);
		knownProperties.put("TEL",knownMarker);
		knownProperties.put("IMPP",knownMarker);
		knownProperties.put("GEO",knownMarker);
		knownProperties.put("CLIENTPIDMAP",knownMarker);
	}
	
	/**
	 * Resets all per-card state; handleProperty also calls it at each BEGIN and then puts back
	 * cardPropertyOnly and error.
	 */
	@Override
	public void prepare()
	{
		output=new StringBuffer();
		propertyGroups.clear();
		paramsByName.clear();
		error=null;
		currentName="";
		cardPropertyOnly=false;
		cardName="unnamed";
	}
	
	@Override
	public void write(OutputStreamWriter writer) throws CollectorException
	{
		checkContext();
		ActionContext context=getContext();
		// A local that hides the field, so the setting used for writing comes from the context,
		// not from an earlier read.
		boolean cardPropertyOnly=Strings.toBoolean(
				context.getValue("cardpropertyonly"), false);

		try
		{
			writer.write("BEGIN:VCARD"+lineEnd);
			
			String prefix=context.getValue("prefix");
			if(Strings.isEmpty(prefix))
				prefix="*";
			
			String[] currentNames=context.getInputs().find(prefix).toArray(new String[0]);
			Vector cardPropertyNames=new Vector();
			Vector otherPropertyNames=new Vector();
			
			for(int i=0;i<currentNames.length;i++)
			{
				String prop=currentNames[i];
				if(Strings.isEmpty(prop))
					continue;

				// Each name is split at its first ':' into a lower-cased group and the property
				// part: params:tel:type gives group params and property tel:type.
				String group="";
				String propertyName="";
				
				propertyName=currentNames[i];
				int colonPos=currentNames[i].indexOf(':');

				if(colonPos>-1)
				{
					group=currentNames[i].substring(0,colonPos).toLowerCase();
					propertyName=currentNames[i].substring(colonPos+1);
				}
				
				// The whole name, group included, is looked up, so only ungrouped names such as
				// email or TEL count as standard.
				if(knownProperties.containsKey(prop.toUpperCase()))
					cardPropertyNames.add(prop);
				else if(group.equals("params"))
				{
					// The values of a params input are read as prop#1 to prop#count and kept by
					// occurrence; an empty property part stores an empty list.
					int count=context.getCount(prop);
					Vector params=new Vector(count);
					
					if(!Strings.isEmpty(propertyName))
					{
						for(int e=0;e<count;e++)
							params.add(context.getValue(prop+"#"+(e+1)));
					}
					
					paramsByName.put(propertyName,params);
				}
				else if(!cardPropertyOnly)
					otherPropertyNames.add(prop);
			}

			// Standard properties are written first and the others after them, each set in input
			// order.
			for(int i=0;i<cardPropertyNames.size();i++)
			{
				writeProperty(writer,(String)cardPropertyNames.get(i),true);
			}

			if(!cardPropertyOnly)
			{
				for(int i=0;i<otherPropertyNames.size();i++)
					writeProperty(writer,(String)otherPropertyNames.get(i),false);
			}

			writer.write("END:VCARD"+lineEnd);
		}
		catch(Exception e)
		{
			// Any failure, an IOException from the writer included, becomes a CollectorException
			// carrying only the message; END:VCARD is then not written.
			error=new CollectorException("rsb:write",e.getMessage());
		}
		
		if(error!=null)
			throw error;
	}
	
	private void writeProperty(OutputStreamWriter writer,String prop,boolean standard) throws IOException,CollectorException
	{
		// A count of one or less writes index 0 once, so each property gives at least one line; a
		// count of 3 writes indexes 0, 1 and 2.
		int count=getContext().getCount(prop);

		if(count>1)
		{
			for(int i=0;i<count;i++)
				writeValue(writer,prop,i,standard);
		}
		else
			writeValue(writer,prop,0,standard);
	}
	
	private void writeValue(OutputStreamWriter writer,String prop,int index,boolean standard) throws IOException,CollectorException
	{
		ActionContext context=getContext();

		String fieldName=prop;
		// The line name is the upper-cased property with any group before ':' removed: work:tel
		// gives TEL.
		String name=prop.toUpperCase();
		
		int colonPos=name.indexOf(':');

		if(colonPos>-1)
			name=name.substring(colonPos+1);

		// Index 0 reads the plain name and later ones the #n field, n being index+1: index 1 of
		// tel reads tel#2.
		if(index>0)
			fieldName+="#"+(index+1);
		
		// The X- check is case-sensitive on the input name, so a non-standard nickname2 gives
		// X-CUSTOM-NICKNAME2 and x-foo gives X-CUSTOM-X-FOO.
		if(!standard && !prop.startsWith("X-"))
			name="X-CUSTOM-"+name;

		Vector params=new Vector();
		collectParams(prop,index,params);

		String value=context.getValue(fieldName);
		
		writer.write(name);

		// Each parameter is written as ;NAME= and its CsvField text, in the Hashtable's key order
		// rather than input order.
		if(params.size()>0)
		{
			for(int i=0;i<params.size();i++)
			{
				CsvField param=(CsvField)params.get(i);
				writer.write(";");
				writer.write(param.name);
				writer.write("=");
				writer.write(param.toCsvField());
			}
		}

		writer.write(":"+value+lineEnd);
	}
	
	/**
	 * Takes every params key that starts with the property and has at least one character past it;
	 * that character is skipped and the rest, upper-cased, names the parameter, so for tel the key
	 * tel:type gives TYPE. Only lists long enough to hold this occurrence contribute, each giving
	 * its value at the same index.
	 */
	private void collectParams(String property,int index,Vector target)
	{
		for(Enumeration n=paramsByName.keys();n.hasMoreElements();)
		{
			String name=(String)n.nextElement();
			
			if(name.startsWith(property))
			{
				Vector all=(Vector)paramsByName.get(name);
				
				if(index<all.size())
				{
					if(property.length()+1<name.length())
					{
						CsvField pair=new CsvField();
						pair.name=name.substring(property.length()+1).toUpperCase();
						pair.rawValue=(String)all.get(index);
						target.add(pair);
					}
				}
			}
		}
	}
	
	@Override
	public void read(InputStreamReader reader) throws CollectorException
	{
		checkContext();
		cardPropertyOnly=Strings.toBoolean(
				getContext().getValue("cardpropertyonly"), false);

		ContentLineParser cp=new ContentLineParser(this);
		// The whole input is read into memory in 1024-character chunks before parsing starts; a
		// read returning 0 or -1 ends the loop.
		char[] buffer=new char[1024];
		StringBuffer source=new StringBuffer();
		int read=0;

		try
		{
			while((read=reader.read(buffer,0,buffer.length))>0)
				source.append(buffer,0,read);
		}
		catch(Exception e)
		{
			// The cause is not kept; any read failure gives this fixed message.
			throw new CollectorException("rsb:read","Unable to read from the file.");
		}

		// This object is the parser's listener; exceptions the callbacks record while parsing are
		// thrown once parse returns.
		cp.parse(source.toString());

		if(error!=null)
			throw error;
	}
	
	@Override
	public void handleProperty(String name,String value)
	{
		// Handled properties use the lower-cased name in their keys, while the final fallback uses
		// the upper-cased one, so an unlisted foo is stored as FOO#n.
		currentName=name.toLowerCase();
		String cur=name.toUpperCase();
		PropertyGroup group;

		// One group per property name, kept until the next BEGIN; an existing one is reset before
		// its index is used.
		if(!propertyGroups.containsKey(currentName))
		{
			group=new PropertyGroup();
			propertyGroups.put(currentName,group);
		}
		else
		{
			group=(PropertyGroup)propertyGroups.get(currentName);
			group.reset();
		}
		
		ActionContext context=getContext();
		Tokenizer tokenizer=new Tokenizer();

		if(context==null)
			return;
		
		try
		{
			if(cur.equals("BEGIN"))
			{
				// Start a new record; the read setting and any pending error survive the reset.
				boolean keepCardPropertyOnly=cardPropertyOnly;
				CollectorException pending=error;
				// prepare also clears propertyGroups, output and cardName, so each card starts its
				// own numbering and its own table.
				prepare();
				cardPropertyOnly=keepCardPropertyOnly;
				error=pending;
				output.append("<table>");
				context.getEvent().select("*");
			}
			else if(cur.equals("END"))
			{
				// End a record
				output.append("</table>");
				// The table is stored under the card's FN value, or unnamed when it had none; two
				// cards with the same FN use the same key.
				context.putValue(cardName,output.toString());
			}
			//If the property is SOURCE, KIND, BDAY, ANNIVERSARY, PRODID, REV, UID, VERSION, TITLE, ROLE, LANG, TZ, EMAIL, XML, NICKNAME, ORG, MEMBER, RELATED, CATEGORIES, NOTE, URL, FBURL, CALADRURI and CALURI:
			else if(
					cur.equals("SOURCE") ||
					cur.equals("KIND") ||
					cur.equals("BDAY") ||
					cur.equals("ANNIVERSARY") ||
					cur.equals("PRODID") ||
					cur.equals("REV") ||
					cur.equals("UID") ||
					cur.equals("VERSION") ||
					cur.equals("TITLE") ||
					cur.equals("ROLE") ||
					cur.equals("LANG") ||
					cur.equals("TZ") || 
					cur.equals("EMAIL") ||
					cur.equals("XML") ||
					cur.equals("NICKNAME") ||
					cur.equals("ORG") ||
					cur.equals("MEMBER") ||
					cur.equals("RELATED") ||
					cur.equals("CATEGORIES") ||
					cur.equals("NOTE") ||
					cur.equals("URL") ||
					cur.equals("FBURL") ||
					cur.equals("CALADRURI") ||
					cur.equals("CALURI")
					)
			{
				//then store contents of the property as a single value.
				addEntry(context,currentName+"#"+group.index,value);
			}

			//If the property is FN then store it as a single value.
			else if(cur.equals("FN"))
			{
				//The FN value also names the record (CardName).
				cardName=value;

				addEntry(context,currentName+"#"+group.index,value);
			}

			//If the property is N then store up to 5 of its ';'-separated parts with key names familyname,givenname,additionalnames,honorificprefixes,honorificsuffixes
			else if(cur.equals("N"))
			{
				// Missing parts give no key and parts past the fifth are ignored: Doe;Jane gives
				// familyname Doe and givenname Jane only. These keys carry no #index.
				Vector fields=new Vector(5);

				tokenizer.setDelimiter(';');
				tokenizer.setInput(value);

				while(tokenizer.hasNext())
					fields.add(tokenizer.next());

				int length=fields.size();

				if(length>0)
				{
					addEntry(context,"familyname",Strings.asText(fields.get(0)));

					if(length>1)
					{
						addEntry(context,"givenname",Strings.asText(fields.get(1)));

						if(length>2)
						{
							addEntry(context,"additionalnames",Strings.asText(fields.get(2)));

							if(length>3)
							{
								addEntry(context,"honorificprefixes",Strings.asText(fields.get(3)));

								if(length>4)
									addEntry(context,"honorificsuffixes",Strings.asText(fields.get(4)));
							}
						}
					}
				}
			}

			else if(cur.equals("PHOTO") ||
					cur.equals("LOGO") ||
					cur.equals("SOUND") ||
					cur.equals("KEY")
					)
			{
				tokenizer.setDelimiter(':');
				tokenizer.setInput(value);

				// A data: value is split: data:image/png;base64,AAAA gives photo_type image/png,
				// photo_encoding base64 and photo AAAA, each with the #index. Any other value,
				// such as an http link, is stored whole with type URI.
				if(tokenizer.hasNext() && tokenizer.next().toLowerCase().equals("data"))
				{
					tokenizer.setDelimiter(';');

					if(tokenizer.hasNext())
					{
						String param=tokenizer.next();
						addEntry(context,currentName+"_type#"+group.index,param);
					}

					// fname only tells whether a ',' follows the type; the stored payload is what
					// the tokenizer holds after the encoding is taken.
					String fname=tokenizer.rest();

					if(fname.indexOf(',')>-1)
					{
						tokenizer.setDelimiter(',');

						if(tokenizer.hasNext())
						{
							// Encoding
							String enc=tokenizer.next();
							addEntry(context,currentName+"_encoding#"+group.index,enc);
						}
					}

					addEntry(context,currentName+"#"+group.index,tokenizer.rest());
				}
				else
				{
					addEntry(context,currentName+"_type#"+group.index,"URI");
					addEntry(context,currentName+"#"+group.index,value);
				}
			}

			//If the property is GENDER then store a single value (gender) for the M, F, N, O or U that is found.
			else if(cur.equals("GENDER"))
			{
				// Only the first letter counts, in any case: F;she gives female, while an empty
				// value or a letter other than F, M, N and O gives unknown. The key has no #index.
				String gender="unknown";

				if(!Strings.isEmpty(value))
				{
					switch(value.toUpperCase().charAt(0))
					{
						case 'F':
							gender="female";
							break;
						case 'M':
							gender="male";
							break;
						case 'N':
							gender="none";
							break;
						case 'O':
							gender="other";
							break;
						case 'U':
						default:
							gender="unknown";
					}
				}

				addEntry(context,"gender",gender);
			}

			//If the property is ADR then split the value into up to 7 parts as adr_pobox,adr_ext,adr_street,adr_locality,adr_region,
			//adr_code,adr_country (string values).
			else if(cur.equals("ADR"))
			{
				// Parts are stored in order, up to seven, each key carrying the group's #index;
				// parts past the seventh are ignored.
				Vector fields=new Vector(5);

				tokenizer.setDelimiter(';');
				tokenizer.setInput(value);
				
				while(tokenizer.hasNext())
					fields.add(tokenizer.next());

				if(0<fields.size())
				{
					addEntry(context,"adr_pobox#"+group.index,Strings.asText(fields.get(0)));

					if(1<fields.size())
					{
						addEntry(context,"adr_ext#"+group.index,Strings.asText(fields.get(1)));

						if(2<fields.size())
						{
							addEntry(context,"adr_street#"+group.index,Strings.asText(fields.get(2)));

							if(3<fields.size())
							{
								addEntry(context,"adr_locality#"+group.index,Strings.asText(fields.get(3)));

								if(4<fields.size())
								{
									addEntry(context,"adr_region#"+group.index,Strings.asText(fields.get(4)));

									if(5<fields.size())
									{
										addEntry(context,"adr_code#"+group.index,Strings.asText(fields.get(5)));

										if(6<fields.size())
											addEntry(context,"adr_country#"+group.index,Strings.asText(fields.get(6)));
									}
								}
							}
						}
					}
				}
			}
			//TEL: the part after ':' is the number; an "ext" parameter is stored separately as ext#N.
			else if(cur.equals("TEL"))
			{
				tokenizer.setInput(value);
				tokenizer.setDelimiter(':');
				// When a ':' is present, the text before it (usually "tel") is dropped; the rest
				// is the number.
				if(Strings.asText(value).indexOf(':')>-1)
					tokenizer.next();

				String number=Strings.asText(tokenizer.rest());

				// Any occurrence of ext triggers the split: tel:+1-555-0100;ext=42 gives tel#n
				// +1-555-0100 and ext#n 42.
				if(number.indexOf("ext")>-1)
				{
					tokenizer.setDelimiter(';');
					number=tokenizer.next();

					tokenizer.setDelimiter('=');
					tokenizer.next();
					addEntry(context,"ext#"+group.index,Strings.asText(tokenizer.rest()));
				}

				addEntry(context,"tel#"+group.index,number);
			}
			//If the property is IMPP split the value into two: impp_protocol and impp and values are separated  by : character.

			else if(cur.equals("IMPP"))
			{
				tokenizer.setDelimiter(':');
				tokenizer.setInput(value);
				// The first two ':' tokens become protocol and address: sip:user@host gives
				// impp_protocol sip and impp user@host.
				addEntry(context,"impp_protocol#"+group.index,Strings.asText(tokenizer.next()));
				addEntry(context,"impp#"+group.index,Strings.asText(tokenizer.next()));
			}

			//GEO: the value after the "geo:" scheme, if any, is stored as geo#N.
			else if(cur.equals("GEO"))
			{
				tokenizer.setDelimiter(':');
				tokenizer.setInput(value);
				// The text before the first ':' is dropped; the rest holds the coordinates.
				if(Strings.asText(value).indexOf(':')>-1)
					tokenizer.next();
				addEntry(context,"geo#"+group.index,Strings.asText(tokenizer.rest()));
			}
			//If the property is clientpidmap then split the value at ';': the first part names the entry, the second is its value.
			else if(cur.equals("CLIENTPIDMAP"))
			{
				tokenizer.setDelimiter(';');
				tokenizer.setInput(value);
				// For example, 1;urn:uuid:abc gives key clientpidmap_1 with value urn:uuid:abc.
				addEntry(context,currentName+"_"+Strings.asText(tokenizer.next()),
						Strings.asText(tokenizer.next()));
			}
			//All other properties, unless only card properties are kept
			else if(!cardPropertyOnly)
				addEntry(context,cur+"#"+group.index,value);
		}
		catch(CollectorException e)
		{
			// A failed store is remembered and parsing goes on with the next property; read throws
			// the last such error.
			error=e;
		}
	}
	
	private void addEntry(ActionContext context,String property,String value)
	{
		try
		{
			// Empty values are neither stored nor added to the HTML output, which escapes name and value.
			if(!Strings.isEmpty(value))
			{
				output.append("<tr><td>");
				output.append(StringUtils.escape(property));
				output.append("</td><td>");
				output.append(StringUtils.escape(value));
				output.append("</td></tr>");
				context.putValue(property,value);
			}
		}
		catch(CollectorException e)
		{
			// Recording instead of throwing lets the rest of the card still be stored after one
			// bad value.
			error=e;
		}
	}

	/**
	 * Stores a parameter of the current property as currentName_prop#index, so type after TEL
	 * gives tel_type#n; unlike addEntry it adds no HTML row and keeps empty values.
	 */
	@Override
	public void storeGroupValue(String prop,String value)
	{
		ActionContext context=getContext();
		
		if(context!=null)
		{
			PropertyGroup group=(PropertyGroup)propertyGroups.get(currentName);
 
			try
			{
				context.putValue(currentName+"_"+prop+"#"+group.index,value);
			}
			catch(CollectorException e)
			{
				error=e;
			}
		}
	}
}
