package ZalnoRo;

/**
 * Driver-wide settings that system tables read.
 */
public enum Setting {
   /**
    * A comma list of rsb:info attributes that sys_procedures shows as extra columns.
    */
   CustomizedProcedures,
   /**
    * Whether procedures are listed in name order.
    */
   SortProcedures,
   /**
    * A comma list of the views that are served from CSV files in the PersistingViewLocation
    * folder (PersistingInternalTable).
    */
   PersistingInternalTables
}
