/*
 * Keeps checklists in the phone's record stores, one store per checklist plus units.db, which
 * holds the name of the checklist to reopen on the next start. startApp loads commands, images and
 * the saved name on a background thread behind a gauge form, prepares the first screen, then shows
 * a splash canvas that hands over to that screen. Screens are built or refreshed by the get...Form
 * and get...List methods, and commandAction dispatches on the displayable that raised a command,
 * opening an ItemDB for each change, closing it, then rebuilding the list view from storage.
 * currentDisplayable, lastDisplayable and nextDisplayable are shared navigation state: what is
 * shown or resumed, where Cancel and Back return, and where the shared message form leads.
 * destroyApp writes currentListName into units.db so the next start reopens that checklist.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * One instance is the command listener for every form, list and the memory alert, so commandAction
 * tells screens apart by comparing the source displayable with these fields.
 */
public class MyChecklist extends MIDlet implements CommandListener{

// Current Displayable
Displayable currentDisplayable;
/**
 * Screen that Cancel, and Back from help or about, return to; set by commandAction when a command
 * comes from the open checklist or the add-list form.
 */
private Displayable lastDisplayable;
/**
 * Screen the shared message form shows when its Back command is pressed; set through
 * getMessageForm.
 */
private Displayable nextDisplayable;


// Forms
private Form loadingForm;
private List listsList;
private Form newListForm;
private TextField nameTF;
private Form deleteItemsForm;
private Form confirmDeleteItemsForm;
private Form confirmDeleteListForm;


// List
UnitsDB units;
/**
 * Name of the open checklist, which is also the record store name; empty when the phone holds no
 * checklist, and written to units.db on exit.
 */
String currentListName;
/**
 * Rebuilt as a new List by getCurrentList after every change, so references to an older instance
 * stop matching in commandAction.
 */
private List  currentList;

// Images of the current list
Image yesImg;
Image noImg;
private Image[] imgArray;
/**
 * Row to reselect when getCurrentList rebuilds the view; set by the reset and toggle handlers just
 * before the rebuild.
 */
private int iIndex;

/**
 * Parallel to itemsArray: the checked state of each item, in the order read from the store.
 */
private boolean[] checkedArray;
/**
 * Flags from the delete-items choice group, filled when Delete is pressed there and read again
 * when the deletion is confirmed, so both steps index the same itemsArray.
 */
private boolean[] selectedArray;
/**
 * Record store names other than units.db, refreshed by getListsArray; null when there are none.
 */
private String[] listsArray;
/**
 * Item names of the open checklist in store order; the delete-items choice group is built from it,
 * so its indices match.
 */
private String[] itemsArray;
private Vector vecLists;
/**
 * Item objects from the latest read of the open store; null after a failed read, which
 * getCurrentList checks.
 */
private Vector vecItems;
private Vector vecItemsTmp;

// Forms
private Form addItemListForm;
private TextField itemListTF;
private DateField dateListDF;
private Form aboutForm;
private Form helpForm;
private Form messageForm;
private Form errorForm;

//Canvases
SplashCanvas splashCanvas;

// List of List Items
private ItemDB items;
private Item newItem;

private Item currItem;
private String currList;
private String itemToDelete;
private String whereToDelete;

// Gauge
Gauge gauge;
/**
 * Background loader started once by startApp.
 */
private Thread thread;

//Alert
Alert alertMemError;
private Alert messageAlert;

// Calendar
Calendar calendar;

//ChoiceGroup
private ChoiceGroup itemsCG;

// App Constants
final String APP_VERSION = getAppProperty("MIDlet-Version");
final String APP_NAME = getAppProperty("MIDlet-Name");
/**
 * Splash resource paths are built from the MIDlet name; a name of "MyChecklist" gives
 * "/MyChecklistSplash.png" and "/MyChecklistSplashBW.png".
 */
final String APP_SPLASH_COLOR = "/"+APP_NAME+"Splash.png";
final String APP_SPLASH_BW = "/"+APP_NAME+"SplashBW.png";
final String APP_VENDOR =
        getAppProperty("MIDlet-Vendor")+"\n"+
        getAppProperty("MIDlet-Info-URL");
/**
 * Text of the About form, assembled from the attributes above.
 */
final String ABOUT_TEXT = APP_NAME+", version "+APP_VERSION+"\n"+
        "Copyright 2003 Example Works, Ltd. All rights reserved. "+
        "Developed by "+APP_VENDOR+"\n"+
        "Software is provided \"AS IS\" without warranty of any kind. "+
        "In no event, shall we be liable for any claim, damages or other liability.";
final String HELP_TEXT ="MyChecklist assists with managing our daily life check lists. Select 'Add list' to create a new check list. "+
        "Select 'Load list' to replace the current check list with another one. "+
        "Select 'Delete item(s)' to delete specific item(s) from the current list. "+
        "Select 'Add item' to add a new item to the current check list. "+
        "Select 'Delete list' to delete the current check list. "+
        "For further assistance, please contact us at support@checklist.example.";


static final int MAX_ITEMS=20;
static final int MIN_SIZE_AVAILABLE=100;

private final String OUT_OF_MEM_TL= "Out of memory...";
private final String OUT_OF_MEM_STR= "There is not enough memory to complete this operation. "+
        "Press OK to exit the application.";
private final String ITEM_ADDED = "Item adding succeeded.";
private final String ITEM_NOT_ADDED = "Item adding failed.";
private final String LIST_NOT_DELETED = "Checklist deleting failed.";
private final String LIST_ADDED = "List adding succeeded.";
private final String LIST_NOT_ADDED = "List adding failed.";
private final String SAME_LIST= "List adding failed. This type already exists.";
private final String MSG_DEL_0 = "No items were selected for deleting.";
private final String MSG_DEL_LIST = " checklist deleted successfully.";
private final String MSG_DEL_ITEM_1 = "Item deleted successfully.";
private final String MSG_DEL_ITEM_2 =" items deleted successfully";
private final String LISTS_FIRST = "Please add lists to the phone's memory before adding items.";
private final String NO_ITEMS = "There are no items in the phone's memory.";
private final String NO_NAME ="Please enter a list name before proceeding.";
private final String NO_ITEM_NAME ="Please enter a item before proceeding.";
private final String NO_VENDOR ="Please enter a vendor before proceeding.";
private final String ERROR ="Error reaching saved data.";
private final String ITEM_UPDATED ="Item updated successfully.";

static final boolean DEBUG = false;
/**
 * Read once in startApp; it chooses the splash image and how the splash is painted.
 */
boolean colorDisplay;
private Display display;


// Commands
Command addCommand;
/**
 * The commands are created on the loader thread in startApp, before the first screen that uses
 * them is built.
 */
Command deleteCommand;
Command cancelCommand;
Command messageCommand;
Command backCommand;
Command exitCommand;
Command aboutCommand;
Command helpCommand;
Command deleteListCommand;
Command newListCommand;
Command addItemCommand;
Command deleteItemsCommand;
Command resetCommand;
Command loadListCommand;

    /**
     * Goes through destroyApp first so the open checklist name is saved before the MIDlet tells
     * the platform it is finished.
     */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Remembers what to show on resume; the splash itself is not resumed, the Checklists screen or
     * its no-checklist message takes its place.
     */
    public void pauseApp() {
        if (display.getCurrent() == splashCanvas) {
            currentDisplayable = getListsList(); //Exit from SplashCanvas
        } else {
            currentDisplayable = display.getCurrent(); // gets current Displayable
        }
    }

    /**
     * The first call, while display is still null, sets everything up; later calls, after a pause,
     * only reshow the remembered screen.
     */
    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            colorDisplay = display.isColor();

            loadingForm = new Form("Loading...");
            // The gauge runs from 0 to 3; the loader moves it to 1 after the commands and to 2
            // after the calendar, and the form stays up until the splash replaces it.
            gauge = new Gauge("Please wait:", false, 3, 0);
            loadingForm.append(gauge);
            gauge.setValue(0);

            currentDisplayable=loadingForm;
            display.setCurrent(currentDisplayable);

            // Loading runs on its own thread so startApp returns quickly, as the MIDP lifecycle
            // expects.
            thread = new Thread() {

                public void run() {
                    try {
                        //Initialize Commands
                        exitCommand = new Command("Exit", Command.EXIT, 5);
                        deleteListCommand = new Command("Delete list", Command.OK, 4);
                        newListCommand = new Command("Add list", Command.OK, 4);
                        addItemCommand = new Command("Add item", Command.OK, 4);
                        deleteItemsCommand = new Command("Delete item(s)", Command.OK, 4);
                        resetCommand = new Command("Reset list", Command.OK, 4);
                        loadListCommand = new Command("Load list", Command.OK, 4);
                        messageCommand = new Command("Next", Command.BACK, 2);
                        backCommand = new Command("Back", Command.BACK, 2);
                        helpCommand = new Command("Help", Command.HELP,5);
                        aboutCommand = new Command("About", Command.HELP,5);
                        deleteCommand = new Command("Delete", Command.OK,4);
                        addCommand = new Command("Add", Command.OK,4);
                        cancelCommand = new Command("Cancel", Command.BACK,2);
                         gauge.setValue(1);

                        // Initialize Calendar
                        calendar = Calendar.getInstance();

                        gauge.setValue(2);

                        //Initialize images
                        yesImg=Image.createImage("/yes.png");
                        noImg=Image.createImage("/no.png");

                        //Initialize units
                        units = new UnitsDB("units.db");
                        currentListName =units.getName();
                        units.close();

                        // An empty name means nothing was saved, so the first screen is a message
                        // that leads to the add-list form.
                        if(currentListName.equals("")) {
                            currentDisplayable = getMessageForm("Your phone doesn't hold any checklist. "+
                                        "You should create a checklist in order to start using this application.",
                                    getNewListForm());
                        } else {
                            currentDisplayable = getCurrentList(currentListName);
                        }


                        // The constructor makes the splash current, so it appears only after
                        // currentDisplayable is ready, and dismissing it shows that screen.
                        splashCanvas = new SplashCanvas(MyChecklist.this);

                    } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                        // The alert waits for the user; its dismissal reaches commandAction, which
                        // exits.
                        alertMemError=new Alert(OUT_OF_MEM_TL, OUT_OF_MEM_STR, null,AlertType.ERROR);
                        alertMemError.setTimeout(Alert.FOREVER);  // get user acknowledgment
                        alertMemError.setCommandListener(MyChecklist.this); // its dismiss exits
                        display.setCurrent(alertMemError);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            display.setCurrent(currentDisplayable);
        }
    }


    /**
     * Reads every item of the named store into vecItems, opening and closing an ItemDB around the
     * read. On failure vecItems is null and an error screen is already set as current: the
     * exit-only error form for out of memory, or a message leading to Checklists for other errors.
     */
    private void initVecItems(final String listName){
        try {
            items =null;
            items=new ItemDB(listName);
            vecItems=null;
            vecItems = items.getItems();
            items.close();
         } catch (OutOfMemoryError ofme) {
            ofme.printStackTrace();
            vecItems = null;
            currentDisplayable=getErrorForm();
            display.setCurrent(currentDisplayable);
        } catch (Exception e) {
            vecItems = null;
            currentDisplayable = getMessageForm(ERROR, getListsList());
            display.setCurrent(currentDisplayable);
        }
    }


     //Returns the names of all record stores except units.db, or null if there are none
    String[] getListsArray(){
       // The result has one slot fewer than the store count, leaving out units.db; stores
       // {units.db, Groceries, Trip} give {Groceries, Trip}, and units.db alone gives null.
       listsArray =  null;
        String names[] = RecordStore.listRecordStores();

        if(names.length > 1){
            listsArray = new String[names.length-1];
            int j=0;
            for(int i=0; i<names.length; i++) {
                  if (! names[i].equals("units.db")){
                      listsArray[j] = names[i];
                      j++;
                  }
            }
        }
        return listsArray;
    }



     /**
      * Builds a fresh implicit list of checklist names on each call; selecting a row opens that
      * checklist in commandAction. With no checklist it returns the message screen that leads to
      * the add-list form.
      */
     private Displayable getListsList() {
        listsArray = getListsArray();
        if (listsArray == null) {
            return getMessageForm("Your phone doesn't hold any checklist. "+
                                "You should create a checklist in order to start using this application.",
                                getNewListForm());
        } else {
            listsList = new List("Checklists", List.IMPLICIT, listsArray, null);
            listsList.addCommand(exitCommand);
            listsList.setCommandListener(this);
        }
        return listsList;

    }

     /**
      * Rebuilds the checklist view from storage on each call, marking each item with the yes or no
      * image by its checked state. If the read fails it returns the error screen initVecItems has
      * already shown.
      */
     final Displayable getCurrentList(final String listName) {
        initVecItems(listName);
        if (vecItems == null) {
            return currentDisplayable; // the error screen initVecItems put up
        }
         if (vecItems.size() > 0) {
            itemsArray = new String[vecItems.size()];
            checkedArray = new boolean[vecItems.size()];
            imgArray = new Image[vecItems.size()];
            for(int i=0; i<itemsArray.length; i++) {
                itemsArray [i] = ((Item)vecItems.elementAt(i)).getName();
                checkedArray [i] = ((Item)vecItems.elementAt(i)).getChecked();
                if (checkedArray[i] == true) {
                    imgArray[i] = yesImg;
                } else {
                    imgArray[i] = noImg;
                }

            }
            currentList = new List(listName, List.IMPLICIT, itemsArray, imgArray);
            // The remembered row survives only when the rebuild starts from the list itself, where
            // currentDisplayable and lastDisplayable are both the list; toggling row 3 reselects
            // row 3, while opening from Checklists or after deleting items starts at row 0.
            if (currentDisplayable != lastDisplayable) {
                iIndex = 0;
            }
            currentList.setSelectedIndex(iIndex, true);

        } else {
            currentList = new List(listName, List.IMPLICIT);

        } // Display the new created list with last index

        // Reset and Delete item(s) are offered only when the list has items, and Load list only
        // when more than one checklist exists.
        currentList.addCommand(addItemCommand);
        if (vecItems.size()>0){
            currentList.addCommand(resetCommand);
            currentList.addCommand(deleteItemsCommand);
        }
        if(getListsArray().length > 1){
             currentList.addCommand(loadListCommand);
        }
         currentList.addCommand(newListCommand);
        currentList.addCommand(deleteListCommand);
        currentList.addCommand(helpCommand);
        currentList.addCommand(aboutCommand);
        currentList.addCommand(exitCommand);
        currentList.setCommandListener(this);
         return currentList;
    }


    /**
     * The form is built once and reused; its text field is cleared on each call. Removing the four
     * commands first lets the set be rebuilt for whichever case holds now: with no checklist it
     * offers help, about and exit, otherwise Cancel back to the open checklist.
     */
    final Form getNewListForm() {
        if(newListForm == null) {
            newListForm = new Form("Add list");
            // Names are limited to 16 characters and become record store names.
            nameTF = new TextField("List name:","", 16, TextField.ANY);
            newListForm.append(nameTF);

            newListForm.addCommand(exitCommand);
            newListForm.addCommand(addCommand);
            newListForm.setCommandListener(this);
        }

        nameTF.setString("");
        newListForm.removeCommand(helpCommand);
        newListForm.removeCommand(aboutCommand);
        newListForm.removeCommand(cancelCommand);
        newListForm.removeCommand(exitCommand);
        
        listsArray = getListsArray();
        if(listsArray == null){
            newListForm.addCommand(helpCommand);
            newListForm.addCommand(aboutCommand);
            newListForm.addCommand(exitCommand);
        } else {
            newListForm.addCommand(cancelCommand);
        }

        return newListForm;
    }

     /**
      * The form is built once; each call retitles it with the target checklist and clears the
      * 15-character item field.
      */
     private Form getAddItemListForm(String listName){
        if (addItemListForm == null){
            addItemListForm = new Form("Add item");
            itemListTF = new TextField("Item:", "", 15, TextField.ANY);
            addItemListForm.append(itemListTF);
            addItemListForm.addCommand(addCommand);
            addItemListForm.addCommand(cancelCommand);
            addItemListForm.setCommandListener(this);
        }
        addItemListForm.setTitle(listName);
        itemListTF.setString("");
        return addItemListForm;
    }

    /**
     * Builds the confirmation for deleting the items chosen on the delete-items form; names holds
     * one name per line.
     */
    private Form getConfirmDeleteItemsForm (int itemCount, String names){
        if(confirmDeleteItemsForm == null) {
            confirmDeleteItemsForm = new Form("");
            confirmDeleteItemsForm.addCommand(deleteCommand);
            confirmDeleteItemsForm.addCommand(cancelCommand);
            confirmDeleteItemsForm.setCommandListener(this);
        }
        confirmDeleteItemsForm.setTitle(currentListName);
        // The form is reused, so its elements (the question and the names) are removed before new
        // text is appended.
        while (confirmDeleteItemsForm.size()>0){
            confirmDeleteItemsForm.delete(0);
        }

        // The question's wording follows the count: one item gives the singular form, two or more
        // the plural.
        if(itemCount == 1){
            confirmDeleteItemsForm.append("Are you sure you would like to delete this item:\n");
        } else {
            confirmDeleteItemsForm.append("Are you sure you would like to delete these items:\n");
        }
        confirmDeleteItemsForm.append(names);
        return confirmDeleteItemsForm;

    }

    /**
     * The form holds at most one element, the question, so deleting element 0 before appending
     * keeps only the question for listName.
     */
    private Form getConfirmDeleteListForm(String listName) {
         if(confirmDeleteListForm == null) {
             confirmDeleteListForm = new Form("");
            confirmDeleteListForm.addCommand(deleteCommand);
            confirmDeleteListForm.addCommand(cancelCommand);
            confirmDeleteListForm.setCommandListener(this);
        }
        if (confirmDeleteListForm.size()>0) {
            confirmDeleteListForm.delete(0);
        }
        confirmDeleteListForm.setTitle(listName);
        confirmDeleteListForm.append ("Are you sure that you want to delete the "+
                            listName+" check list?");
        return confirmDeleteListForm;
     }


    /**
     * Adds a fresh multiple-choice group built from itemsArray, which the last getCurrentList call
     * filled, so its indices line up with the items of the open checklist.
     */
    private Form getDeleteItemsForm() {
        System.out.println("inside getDeleteItemsForm()");
        if(deleteItemsForm == null) {
            deleteItemsForm = new Form(currentListName);
            deleteItemsForm.addCommand(deleteCommand);
            deleteItemsForm.addCommand(cancelCommand);
            deleteItemsForm.setCommandListener(this);
        }
        deleteItemsForm.setTitle(currentListName);
        // Any earlier choice group, the only element, is removed so selections from a previous
        // visit do not carry over.
        if (deleteItemsForm.size()>0){
            deleteItemsForm.delete(0);
            itemsCG = null;
        }

        itemsCG = new ChoiceGroup("Select items to delete from "+
                            currentListName +" "+
                            "checklist:", ChoiceGroup.MULTIPLE, itemsArray, null);
        deleteItemsForm.append(itemsCG);
        return deleteItemsForm;
    }

    /**
     * Built once; its only command is Exit, and commandAction exits the application for it.
     */
    private Form getErrorForm(){
        if (errorForm == null){
             errorForm = new Form(OUT_OF_MEM_TL);
            errorForm.append(OUT_OF_MEM_STR);
            errorForm.addCommand(exitCommand);
            errorForm.setCommandListener(this);
        }
        return errorForm;
    }

     // to display information form
    final Form getMessageForm(String message, Displayable next) {
        // The message form is shared. Each call appends one string and replaces nextDisplayable,
        // unless next is this form itself (a message built while another waits), and Back
        // removes every element.
        if(messageForm == null) {
            messageForm = new Form(APP_NAME);
            messageForm.addCommand(backCommand);
            messageForm.setCommandListener(this);
        }
        if (next != messageForm) {
            nextDisplayable = next;
        }
        messageForm.append(message);
        return messageForm;
    }


    /**
     * Built once; Back returns to lastDisplayable through commandAction.
     */
    private Form getAboutForm() {
        if(aboutForm == null) {
            aboutForm = new Form("About");
            aboutForm.append(ABOUT_TEXT);
            aboutForm.addCommand(backCommand);
            aboutForm.setCommandListener(this);
        }
        return aboutForm;
    }

     private Form getHelpForm() {
        if(helpForm == null) {
            helpForm = new Form("Help");
            helpForm.append(HELP_TEXT);
            helpForm.addCommand(backCommand);
            helpForm.setCommandListener(this);
        }
        return helpForm;
    }

     /**
      * Dispatches on the source screen first, then on the command. Handlers that change storage
      * open an ItemDB, act, close it, then rebuild the view; an OutOfMemoryError leads to the
      * exit-only error form, and most other failures to a message screen.
      */
     public void commandAction(Command c, Displayable d) {

        // Help and About are opened from the open checklist or the add-list form, each of which
        // records itself in lastDisplayable first, so Back returns there.
        if(d == helpForm || d == aboutForm) {
            currentDisplayable = lastDisplayable;
            display.setCurrent(currentDisplayable);

        } else if (d == errorForm || d == alertMemError) {
            exit();

        } else if (d == messageForm) {
            // This clears the messages just read, so the shared form starts empty for the next
            // call.
            while (messageForm.size() > 0) {
                messageForm.delete(0);
            }
            currentDisplayable = nextDisplayable;
            display.setCurrent(currentDisplayable);

        } else if (d == newListForm) {
            // This is recorded before handling any command. The add-item form's Cancel, and Back
            // from help or about, use it to tell that they came from this form; Cancel here shows
            // the open checklist.
            lastDisplayable = display.getCurrent();
            if(c==addCommand) {
                try{
                    // Opening an ItemDB under a new name creates that store; when the store
                    // reports it was not opened for the first time, the name is already taken and
                    // is reported as a duplicate.
                    String listName = nameTF.getString();
                    items = null;
                    items=new ItemDB(listName); //Create a new recordStore ListName
                    items.close();
                    if (!items.firstTime) throw new SameListException(listName);
                    currentListName = listName;
                    // After a new list is created it becomes the open one, and the success message
                    // leads straight to adding its first item.
                    currentDisplayable = getMessageForm(LIST_ADDED, getAddItemListForm(currentListName));
                    display.setCurrent(currentDisplayable);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    currentDisplayable=getErrorForm();
                    display.setCurrent(currentDisplayable);
                } catch (SameListException e) {
                    e.printStackTrace();
                    // The duplicate-name message leads back to this form so another name can be
                    // typed.
                    currentDisplayable = getMessageForm("Such list already exists:\n"+nameTF.getString(), display.getCurrent());
                    display.setCurrent(currentDisplayable);
                } catch (Exception e) {
                    currentDisplayable = getMessageForm(ERROR, getListsList());
                    display.setCurrent(currentDisplayable);
                }
            } else if (c==exitCommand) {
                exit();
            } else if (c==helpCommand) {
                 nextDisplayable = currentDisplayable;
                 currentDisplayable = getHelpForm();
                 display.setCurrent(currentDisplayable);
             } else if (c==aboutCommand) {
                 nextDisplayable = currentDisplayable;
                 currentDisplayable = getAboutForm();
                 display.setCurrent(currentDisplayable);
             } else if (c == cancelCommand) {
                 currentDisplayable = getCurrentList(currentListName);
                 display.setCurrent(currentDisplayable);
            }

        } else if (d == deleteItemsForm) {
            if (c == deleteCommand) {
                selectedArray = new boolean[itemsArray.length]; //Boolean array of items in Form
                // The flags are kept in selectedArray because the confirmation handler deletes
                // from the same flags.
                itemsCG.getSelectedFlags(selectedArray);

                int size = 0;
                StringBuffer buffer = new StringBuffer();
                // Selecting "Milk" and "Eggs" gives size 2 and the text "Milk\nEggs" once the
                // trailing newline is cut.
                for(int i=0; i<itemsArray.length; i++) {
                    if(selectedArray[i]) {
                        size++;
                        buffer.append(itemsArray[i]);
                        buffer.append("\n");
                    }
                }
                if (size == 0) {
                     // With nothing selected, the message leads back to this form.
                     currentDisplayable = getMessageForm(MSG_DEL_0, display.getCurrent());

                } else {
                    String names = buffer.toString();
                    names = names.substring(0, names.length()-1);
                    nextDisplayable = display.getCurrent();
                     currentDisplayable = getConfirmDeleteItemsForm(size, names);

                }
                display.setCurrent(currentDisplayable);

            } else if (c == cancelCommand) {
                 // lastDisplayable is the open checklist, recorded when Delete item(s) was chosen
                 // there.
                 currentDisplayable = lastDisplayable;
                 display.setCurrent(currentDisplayable);
             }

        } else if (d == confirmDeleteItemsForm) {
            if (c == deleteCommand) {
            try {
                int k=0;
                // Items are deleted by name, and the store is opened and closed once per selected
                // item. k is at least 1 here, because an empty selection is stopped before this
                // form is shown.
                for(int j=0; j<itemsArray.length;j++) {
                    if(selectedArray[j]) {
                        items = null;
                        items=new ItemDB(currentListName);
                        items.delItem(itemsArray[j]);
                        items.close();
                        k++;
                    }
                }
                // Each list is rebuilt before the message is made, so Back shows the shortened
                // list; deleting 3 items shows "3 items deleted successfully".
                if (k==1){
                     currentDisplayable = getMessageForm(MSG_DEL_ITEM_1, getCurrentList(currentListName));
                } else {
                     currentDisplayable = getMessageForm(String.valueOf(k)+MSG_DEL_ITEM_2, getCurrentList(currentListName));
                }
                display.setCurrent(currentDisplayable);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
                currentDisplayable=getErrorForm();
                display.setCurrent(currentDisplayable);
            } catch (Exception e) {
                // On failure the message leads back to the checklist view recorded before
                // deleting.
                currentDisplayable = getMessageForm(ERROR, lastDisplayable);
                display.setCurrent(currentDisplayable);
            }
            } else if (c == cancelCommand) {
                            currentDisplayable = lastDisplayable;
                            display.setCurrent(currentDisplayable);
            }

        } else if (d == confirmDeleteListForm) {
            if (c == deleteCommand)  {
                try {
                    // Deletes the whole store of the open checklist, then checks what remains to
                    // choose the next screen.
                    RecordStore.deleteRecordStore(currentListName);
                    if (getListsArray() == null) {
                        currentDisplayable = getMessageForm(currentListName+ MSG_DEL_LIST, getNewListForm());
                        currentListName = ""; // no list is left, so Exit saves none
                    } else {
                        currentDisplayable = getMessageForm(currentListName+ MSG_DEL_LIST, getListsList());
                        // Exit saves the row Checklists starts on, a list that exists.
                        currentListName = listsArray[0];
                    }
                    display.setCurrent(currentDisplayable);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    currentDisplayable=getErrorForm();
                    display.setCurrent(currentDisplayable);
                } catch (Exception e) {
                    currentDisplayable = getMessageForm(LIST_NOT_DELETED, getListsList());
                    display.setCurrent(currentDisplayable);
                }
            } else if (c == cancelCommand)  {
                 // Cancel leads to Checklists rather than back to the open checklist.
                 currentDisplayable = getListsList();
                 display.setCurrent(currentDisplayable);
             }

        } else if (d == listsList) {
            if(c==exitCommand) {
                exit();
            } else {
                // Any command here other than Exit, including the implicit select, opens the
                // checklist named on the selected row.
                currentListName = listsList.getString(listsList.getSelectedIndex());
                currentDisplayable = getCurrentList(currentListName);
                display.setCurrent(currentDisplayable);
            }

        } else if (d == currentList) {
            // Recorded before every command so help, about and Cancel return to this list, and so
            // a rebuild from here keeps iIndex.
            lastDisplayable = display.getCurrent();

            if(c==exitCommand) {
                exit();
             } else if (c==helpCommand) {
                 currentDisplayable = getHelpForm();
                 display.setCurrent(currentDisplayable);
            } else if (c==aboutCommand) {
                 currentDisplayable = getAboutForm();
                 display.setCurrent(currentDisplayable);
            } else if (c == loadListCommand) {
                currentDisplayable = getListsList();
                display.setCurrent(currentDisplayable);
            } else if (c == newListCommand) {
                currentDisplayable = getNewListForm();
                display.setCurrent(currentDisplayable);
            } else if (c == deleteListCommand) {
                currentDisplayable = getConfirmDeleteListForm(currentListName);
                display.setCurrent(currentDisplayable);
            } else  if (c == addItemCommand) {
                currentDisplayable = getAddItemListForm(currentListName);
                display.setCurrent(currentDisplayable);
            } else if (c == deleteItemsCommand) {
                currentDisplayable = getDeleteItemsForm();
                display.setCurrent(currentDisplayable);
            } else if (c == resetCommand) {
                // Clears the checked state of the list's items in storage, then rebuilds the view
                // on the same row.
                try {
                    items = null;
                    items=new ItemDB(currentListName);

                    items.resetItems();
                    items.close();
                    iIndex = currentList.getSelectedIndex();
                    currentDisplayable = getCurrentList(currentListName);
                    display.setCurrent(currentDisplayable);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    currentDisplayable=getErrorForm();
                    display.setCurrent(currentDisplayable);
                } catch (Exception e) {
                    currentDisplayable = getMessageForm(ERROR, getListsList());
                    display.setCurrent(currentDisplayable);
                }
            } else if (c == List.SELECT_COMMAND) {
                // Toggles the selected item, found in the store by its shown name, then rebuilds
                // the view on the same row.
                try {
                    items = null;
                    items=new ItemDB(currentListName);
                    items.switchItem(currentList.getString(currentList.getSelectedIndex()));
                    items.close();
                    iIndex = currentList.getSelectedIndex();
                    currentDisplayable = getCurrentList(currentListName);
                    display.setCurrent(currentDisplayable);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    currentDisplayable=getErrorForm();
                    display.setCurrent(currentDisplayable);
                } catch (Exception e) {
                    currentDisplayable = getMessageForm(ERROR, getListsList());
                    display.setCurrent(currentDisplayable);
                }
            }
        } else if (d == addItemListForm) {

            if (c == addCommand) {
                // An empty entry is not stored; the message leads back to this form.
                if ((itemListTF.getString()).equals("")) {
                    currentDisplayable = getMessageForm(NO_ITEM_NAME, display.getCurrent());
                    display.setCurrent(currentDisplayable);
                } else {
                    String itemName = itemListTF.getString();
                    try {
                        // New items start unchecked.
                        newItem = new Item(itemName,false);

                        items = null;
                        items = new ItemDB(currentListName);
                        items.addItem(newItem);
                        items.close();

                        currentDisplayable = getMessageForm(ITEM_ADDED, getCurrentList(currentListName));
                        display.setCurrent(currentDisplayable);
                    } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                        currentDisplayable = getErrorForm();
                        display.setCurrent(currentDisplayable);
                    } catch (FullListException e) {
                        e.printStackTrace();
                        // The add threw before the store was closed, so it is closed here; any
                        // error from that close is ignored so the message still appears.
                        try { items.close(); } catch (Exception ex) {}
                        currentDisplayable = getMessageForm(currentListName + " list is full. "+
                                                "You can add no more items to this list unless you delete some of the existing items.",
                                                display.getCurrent());
                        display.setCurrent(currentDisplayable);
                    } catch (SameItemException e) {
                        e.printStackTrace();
                        try { items.close(); } catch (Exception ex) {}
                        currentDisplayable = getMessageForm("Such item already exists\n"+currentListName+":\n"+ "Item:"+" "+itemName,
                                                display.getCurrent());
                        display.setCurrent(currentDisplayable);
                    } catch (Exception e) {
                        currentDisplayable = getMessageForm(ERROR, display.getCurrent());
                        display.setCurrent(currentDisplayable);
                    }
                }
            } else if (c == cancelCommand) {
                // After a new list is created, its add-item form recorded the add-list form as
                // lastDisplayable, so Cancel goes to Checklists instead of returning to that form.
                if (lastDisplayable == newListForm) {
                    currentDisplayable = getListsList();
                } else {
                    currentDisplayable = lastDisplayable;
                }
                display.setCurrent(currentDisplayable);
            }
        }

    }

    /**
     * Closes any item store still open, ignoring errors, then saves currentListName in units.db;
     * the save must come before currentListName is cleared, and failures there are ignored so
     * destruction completes.
     */
    public void destroyApp(boolean unconditional) {
        try {
            items.close();
        }catch (Exception e) {}
        items = null;
        try {
            units = new UnitsDB("units.db");
            units.setName(currentListName);
            units.close();
        } catch (Exception e) {}
        units = null;
        currentListName = null;

        display = null;
        currentDisplayable = null;
        lastDisplayable = null;
        nextDisplayable = null;
        loadingForm = null;
        newListForm = null;
        deleteItemsForm = null;
        aboutForm = null;
        helpForm = null;
        messageForm = null;
        splashCanvas = null;
        newItem = null;
        gauge = null;
        thread = null;
        alertMemError = null;
        calendar = null;
        nameTF = null;
        itemsCG = null;
        listsArray = null;
        vecLists = null;
        }




        /**
         * Full-screen splash shown once after loading; it leaves after five seconds or on the
         * first key or pointer press, showing the MIDlet's currentDisplayable.
         */
        static class SplashCanvas extends FullCanvas {
        private final MyChecklist midlet;
        private Timer timer;
        private Image splashImg;

        /**
         * Static, so it holds the splash only through this explicit reference.
         */
        private static class CountDown extends TimerTask {
            private final SplashCanvas splash;
            private CountDown(SplashCanvas splash) {
                this.splash = splash;
            }
            public void run() {
                splash.dismiss();
            }
        }

        /**
         * Picks the color or black-and-white image; if it cannot be loaded splashImg stays null
         * and paint skips it. The canvas makes itself current at the end.
         */
        SplashCanvas(MyChecklist midlet) {
            this.midlet = midlet;
            this.timer = new Timer();

            try {
                if(midlet.colorDisplay) {
                    splashImg = Image.createImage(midlet.APP_SPLASH_COLOR);
                } else {
                    splashImg = Image.createImage(midlet.APP_SPLASH_BW);
                }
            } catch (IOException error) {
                error.printStackTrace();
            }
            midlet.display.setCurrent(this);
        }

        protected void showNotify() {
            // Scheduled when the canvas becomes visible, so the five seconds (5000 ms) count from
            // when it is shown.
            timer.schedule(new CountDown(this), 5000);
        }

        protected void keyPressed(int keyCode) {
            dismiss();
        }

        protected void pointerPressed(int x, int y) {
            dismiss();
        }

        /**
         * On a color screen only the image is drawn at the top left; otherwise a white background
         * gets the name at the top, the image centered and the version at the bottom in a small
         * font.
         */
        protected void paint(Graphics g) {
            if(midlet.colorDisplay) {
                if(splashImg != null) {
                    g.drawImage(splashImg, 0, 0, Graphics.TOP|Graphics.LEFT);
                }
            } else {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x000000);
                g.drawString(midlet.APP_NAME, (getWidth()/2), 5, Graphics.HCENTER|Graphics.TOP);
                if(splashImg != null) {
                    g.drawImage(splashImg, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);
                }
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString(midlet.APP_VERSION, (getWidth()/2), (getHeight()-5), Graphics.HCENTER|Graphics.BOTTOM);
            }
        }

        /**
         * Reached from the timer thread or from input events; cancelling the timer stops a pending
         * countdown, and setCurrent may be called from any thread.
         */
        private void dismiss() {
            timer.cancel();
            midlet.display.setCurrent(midlet.currentDisplayable);
        }
    }



}
