/**
 * MyStrings holds the fixed text for menus, commands, prompts and messages as package-level
 * constants. Some constants are fragments meant to be joined with a name. DELETE_LIST_TEXT_1 and
 * DELETE_LIST_TEXT_2 go before and after a list name. FULL_LIST starts with a space so it can
 * follow a list name. DELETE_LIST_TEXT, DELETE_ITEM_TEXT and DELETE_ITEMS_TEXT end with a newline
 * so that names can be listed below them. NO_LISTS_MSG and DELETE_LIST_TEXT are built by
 * concatenating two literals into one sentence.
 */
public class MyStrings extends Exception {
     static final String LOADING_STR = "Loading...";
	 static final String WAIT_STR = "Please wait:";
     static final String VIEW_LISTS_STR = "View lists";
     static final String ADD_LIST_STR = "Add list";
     static final String DELETE_LISTS_STR = "Delete list(s)";
     static final String ADD_ITEM_STR = "Add item";
     static final String SETTING_STR = "Setting";
     static final String NEXT_STR = "Next";
     static final String ADD_STR = "Add";
     static final String CANCEL_STR = "Cancel";
     static final String DELETE_STR = "Delete";
     static final String OK_STR = "OK";
	 static final String MESSAGE_STR = "Next";
	 static final String BACK_STR = "Back";
	 static final String EXIT_STR = "Exit";
     static final String HELP_STR = "Help";
     static final String ABOUT_STR = "About";
     static final String SAVE_STR="Save";
     static final String RESET_STR="Reset list";

     
     static final String LISTS_STR="Checklists";
     static final String VIEW_ITEMS_STR="View items";
     static final String DELETE_LIST_STR="Delete list";
     static final String DELETE_ITEM_STR="Delete item(s)";
     static final String EDIT_ITEM_STR="Edit item";
     static final String LIST_NAME_STR="List name:";
     static final String NO_LISTS_MSG="Your phone doesn't hold any checklist. "+
     "You should create a checklist in order to start using this application."; 
     static final String LOAD_LIST_STR="Load list";
     
     static final String ITEM_STR="Item:";
     static final String SAME_ITEM="Such item already exists";
     
     static final String SAME_LIST="Such list already exists";
     
     static final String DELETE_LIST_TEXT="Are you sure you would like" +
     " to delete this checklist and all items associated with it:\n";    
     static final String DELETE_LIST_TEXT_1="Are you sure that you want to delete the ";
          static final String DELETE_LIST_TEXT_2=" check list?";      
     static final String DELETE_ITEM_TEXT="Are you sure you would like" +
     " to delete this item:\n";   
     static final String DELETE_ITEMS_TEXT="Are you sure you would like" +
     " to delete these items:\n";
	 
     static final String SELECT_DELETE_STR="Select items to delete from";

     static final String CHECKLIST_STR="checklist:";
     
     static final String INVALID_NUMBER =
      "You can only enter numbers and one decimal point into the 'Price' text box.";
     static final String ZERO_NUMBER =
      "Please enter values greater than zero into the 'Price' text box.";
     static final String EMPTY_NUMBER =
      "Please enter values greater than zero into the 'Price' text box.";
      
	  static final String SELECTED_STR ="Mark selected";
	  	
	  static final String YES_STR = "Yes";
	  static final String NO_STR = "No";

	  static final String FULL_LIST = " list is full. You can add no more items to this list unless you delete some of the existing items.";

	  MyStrings() {}

}
