package ZalnoRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The CAML query SharePointQueryBuilder makes of a query's WHERE and ORDER BY on the engine's
 * tree: IN as nested Or on premises and as In online, LIKE as BeginsWith or Contains, and the
 * conditions it can't send left to the engine.
 */
class SharePointCamlTest {
   static TableMetadata table() {
      TableMetadata t = new TableMetadata();
      for (String[] c : new String[][] {{"Hours", "Number"}, {"Title", "Text"}, {"Due", "DateTime"}}) {
         ColumnInfo info = new ColumnInfo(c[0]);
         info.setProperty("internalcolumnname", c[0]);
         info.setProperty("other:datasourcedatatype", c[1]);
         t.addColumn(info);
      }
      return t;
   }

   static String caml(String where, String edition) throws Exception {
      QueryBlock block = ParsedStatement.parse("SELECT * FROM Tasks WHERE " + where).getQueryBlock();
      return new SharePointQueryBuilder().buildQuery("CAMLQuery", block, table(), edition, false, false);
   }

   @Test
   void writesInLikeAndOrderAndLeavesTheRestToTheEngine() throws Exception {
      assertEquals("<Query><Where><And><Or><Or><Eq><FieldRef Name='Hours'/><Value Type='number'>1</Value></Eq><Eq><FieldRef Name='Hours'/><Value Type='number'>2</Value></Eq></Or>"
            + "<Eq><FieldRef Name='Hours'/><Value Type='number'>3</Value></Eq></Or><BeginsWith><FieldRef Name='Title'/><Value Type='text'>Fix</Value></BeginsWith></And></Where></Query>",
            caml("Hours IN (1, 2, 3) AND Title LIKE 'Fix%'", "sharepointonpremise"));
      assertEquals("<Query><Where><In><FieldRef Name='Hours'/><Values><Value Type='number'>1</Value><Value Type='number'>2.5</Value></Values></In></Where></Query>",
            caml("Hours IN (1, 2.5)", "sharepointonline"));
      QueryBlock ordered = ParsedStatement.parse("SELECT * FROM Tasks WHERE Title LIKE '%bug%' ORDER BY Hours DESC").getQueryBlock();
      assertEquals("<Query><Where><Contains><FieldRef Name='Title'/><Value Type='text'>bug</Value></Contains></Where><OrderBy><FieldRef Name='Hours' Ascending='False'/></OrderBy></Query>",
            new SharePointQueryBuilder().buildQuery("CAMLQuery", ordered, table(), null, false, false));
      // NULL comparisons and NOT IN have no CAML: the engine filters; an Or losing a side drops both
      assertEquals("", caml("Title = NULL", null));
      assertEquals("<Query><Where><IsNull><FieldRef Name='Title'/></IsNull></Where></Query>", caml("Title IS NULL", null));
      assertEquals("", caml("Hours NOT IN (1) OR Title = 'a'", null));
      CollectorException e = assertThrows(CollectorException.class, () -> caml("Nosuch = 1", null));
      assertTrue(e.getMessage().contains("Nosuch"), e.getMessage());
   }

   @Test
   void leavesALikeWithAnInnerWildcardToTheEngineAndFormatsACalculatedDate() throws Exception {
      assertEquals("", caml("Title LIKE 'Fix%bug%'", null));
      assertEquals("", caml("Title LIKE '%Fix%bug%'", null));
      TableMetadata t = table();
      ColumnInfo info = new ColumnInfo("Ends");
      info.setProperty("internalcolumnname", "Ends");
      info.setProperty("other:datasourcedatatype", "Calculated(DateTime)");
      t.addColumn(info);
      QueryBlock block = ParsedStatement.parse("SELECT * FROM Tasks WHERE Ends = '2024-05-01 10:30:00'").getQueryBlock();
      assertEquals("<Query><Where><Eq><FieldRef Name='Ends'/><Value IncludeTimeValue='TRUE' StorageTZ='TRUE' Type='datetime'>"
            + DateTimeValue.parse("2024-05-01 10:30:00", false, true).format("yyyy-MM-dd'T'HH:mm:ssZ") + "</Value></Eq></Where></Query>",
            new SharePointQueryBuilder().buildQuery("CAMLQuery", block, t, null, false, false));
   }
}
