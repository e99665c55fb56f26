/*
 * Shows one list from a nested XML menu bundled as a classpath resource and reacts to taps on its
 * entries. onCreate reads the hospital, depth and index path from the launching intent, picks the
 * XML file by hospital position and saved language, walks down to the requested level, and turns
 * each entry's child elements into a name-to-text map shown by its "display" value. A tap hands
 * the row position to openItem, which dispatches on the entry's "type". Depending on that type it
 * shows an image or page, opens map directions after a location-permission check, launches a named
 * class, or starts this same activity one level deeper with the tapped position added to the path.
 */
package com.norsatro.LiSin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norsatro.LiSin.maps.GeoPoint;
import com.norsatro.LiSin.util.model.AddressLocator;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CStaticData extends ActivityParent {

    /**
     * Used only to read the saved language that picks the XML file variant.
     */
    private EncryptedPrefs preferences;

    private String hospital;
    private String hospitalName;
    /**
     * Depth of the list shown: 1 lists the root's entries, while 2 and 3 go down through the
     * entries picked by iLevel2 and iLevel3.
     */
    private int iLevel;
    private int iLevel1;
    /**
     * Zero-based positions counted among element children, not among all DOM nodes, so they equal
     * the ListView row positions that produced them; iLevel1 is carried unchanged into each deeper
     * screen.
     */
    private int iLevel2;
    private int iLevel3;
    private String type;
    private ListView listView;
    /**
     * One map per list row, keyed by the entry's child element names; the list index equals the
     * row position, which openItem relies on.
     */
    private ArrayList<HashMap<String, String>> items;
    /**
     * Holds the tapped entry across the asynchronous permission request, so openMapDirections can
     * still read it when called from onRequestPermissionsResult.
     */
    private HashMap<String, String> selectedItem;
    private SimpleAdapter adapter;
    private TextView titleView;

    /**
     * Converts microdegree coordinates to a "lat,lng" string, e.g. 25033000 and 121565000 become
     * "25.033,121.565"; a null point gives an empty string.
     */
    private String locationToString(GeoPoint location) {
        String result = "";

        try {
            if (location != null) {
                double latitude = location.getLatitudeE6() / 1E6;
                double longitude = location.getLongitudeE6() / 1E6;
                result = String.valueOf(latitude) + "," + String.valueOf(longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Geocodes the selected entry's "item" text and opens a Google Maps directions URL with that
     * point as destination, labelled with the same text in parentheses. It returns silently when
     * neither location permission is held. When geocoding gives null, the coordinate part is empty
     * and the destination is only " (text)".
     */
    private void openMapDirections() {
        LocationManager locationManager;
        getApplicationContext();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
         && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Intent intent = new Intent();
        GeoPoint geoPoint = AddressLocator.geocodeAddress(selectedItem.get("item"), context);
        String geoURL = String.format(Locale.TRADITIONAL_CHINESE, "http://maps.google.com/maps?daddr=%s (%s)", locationToString(geoPoint), selectedItem.get("item"));
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(geoURL));
        startActivity(intent);
    }

    /**
     * Asks only for fine location, under request code 100, which onRequestPermissionsResult
     * matches; if fine or coarse is already held, directions open at once.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        } else {
            openMapDirections();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // An interrupted request delivers no results
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first result is checked, since a single permission is requested.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so a dialog explains the permission instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        MessageDialog msg=new MessageDialog(context);
                        msg.showMessage(getString(R.string.doctor_LOCATION_Permissions_msg));
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMapDirections();
                }
                break;
        }
    }

    /**
     * Dispatches on the row's "type" value. Each branch tests a distinct letter, so at most one
     * runs, and an unknown type does nothing. The "item" value's meaning depends on the type: an
     * image file name (P), a URL (H, W), an address (M) or a fully qualified class name (C).
     */
    private void openItem(final int index) {
        HashMap<String, String> item = items.get(index);

        if (item.get("type").equals("P")) {
            Intent intent;
            Bundle bundle = new Bundle();
            bundle.putString("isURL", "N");
            bundle.putString("title", item.get("display"));
            bundle.putString("imageFile", item.get("item"));

            intent = new Intent(CStaticData.this, CImageViewer.class);
            intent.putExtras(bundle);

            CStaticData.this.startActivity(intent);
        }

        // H and W both pass the URL to the same viewer but differ in the isURL flag; H also sends
        // an empty imageFile.
        if (item.get("type").equals("H")) {
            Intent intent;
            Bundle bundle = new Bundle();
            bundle.putString("isURL", "N");
            bundle.putString("title", item.get("display"));
            bundle.putString("URL", item.get("item"));
            bundle.putString("imageFile", "");
            intent = new Intent(CStaticData.this, CImageViewer.class);
            intent.putExtras(bundle);
            CStaticData.this.startActivity(intent);
        }

        // Remembers the entry before the permission check, because directions may only open later
        // from the permission callback.
        if (item.get("type").equals("M")) {
            selectedItem = item;
            requestLocationPermission();
        }

        if (item.get("type").equals("W")) {
            Intent intent;
            Bundle bundle = new Bundle();
            bundle.putString("isURL", "Y");
            bundle.putString("title", item.get("display"));
            bundle.putString("URL", item.get("item"));
            intent = new Intent(CStaticData.this, CImageViewer.class);
            intent.putExtras(bundle);
            CStaticData.this.startActivity(intent);
        }

        // Opens this activity again one level down, copying the hospital, type and existing path.
        // The tapped index becomes iLevel2 from level 1 or iLevel3 from level 2; for example,
        // tapping row 4 on level 1 gives iLevel 2 and iLevel2 4. At level 3 neither case matches,
        // so no deeper level is put.
        if (item.get("type").equals("L")) {
            Bundle bundle = new Bundle();
            bundle.putString("hospital",hospital);
            bundle.putString("hospitalName",hospitalName);
            bundle.putString("title", item.get("display"));
            bundle.putString("type", type);
            bundle.putInt("iLevel1", iLevel1);
            switch(iLevel)
            {
                case 1:
                    bundle.putInt("iLevel", 2);
                    bundle.putInt("iLevel2", index);
                    break;

                case 2:
                    bundle.putInt("iLevel", 3);
                    bundle.putInt("iLevel2", iLevel2);
                    bundle.putInt("iLevel3", index);
                    break;
            }

            Intent intent;
            intent = new Intent(CStaticData.this, CStaticData.class);
            intent.putExtras(bundle);

            startActivity(intent);
        }

        // Launches the activity class named by the entry, passing only the hospital fields; an
        // unknown class name is logged and the tap ignored.
        if (item.get("type").equals("C")) {
            String targetClassName = item.get("item").toString();

            Class<?> targetClass = null;
            try {
                targetClass = Class.forName(targetClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("hospital",hospital);
            bundle.putString("hospitalName",hospitalName);

            Intent intent = new Intent(CStaticData.this, targetClass);
            intent.putExtras(bundle);
            CStaticData.this.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v_01_02_floor_info);
        TitleBar ttBar=new TitleBar(this);
        ttBar.setTitle(R.string.about_hospital_title);
        Bundle bundle = this.getIntent().getExtras();

        // Every screen in the chain needs these extras, so openItem forwards them when it opens a
        // deeper level.
        hospital=bundle.getString("hospital");
        hospitalName=bundle.getString("hospitalName");
        iLevel=bundle.getInt("iLevel");
        iLevel1=bundle.getInt("iLevel1");
        iLevel2=bundle.getInt("iLevel2");
        iLevel3=bundle.getInt("iLevel3");
        type=bundle.getString("type");

        listView = (ListView) findViewById(R.id.lstFloor);
        titleView = findViewById(R.id.title);
        titleView.setText(bundle.getString("title"));

        //定義選項被選取時的動作
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position, used directly as the index into items.
                openItem(arg2);
            }
        });

        preferences = EncryptedPrefs.getInstance(context);
        // The saved language falls back to the device country code; only "CN", in any case,
        // selects the _cn file variants.
        String language = preferences.getDecryptedOrDefault("regLangLocate", Locale.getDefault().getCountry());
        String [] arrHospitalList=this.getResources().getStringArray(R.array.hospital_id);
        // info_0.xml is the default, kept when type is not "info" or when the hospital matches
        // neither of the first two IDs in the hospital_id array.
        InputStream xmlResource=CStaticData.class.getClassLoader().getResourceAsStream("info_0.xml");

        if(bundle.getString("type").equals("info")) {
            // The hospital's position in the resource array, not its ID text, selects the file.
            for(int i=0;i<arrHospitalList.length;i++) {
                if(hospital.equals(arrHospitalList[i])) {
                    switch (i) {
                        case 0:
                            if(language.equalsIgnoreCase("CN"))
                                xmlResource = CStaticData.class.getClassLoader().getResourceAsStream("info_0_cn.xml");
                            else
                                xmlResource = CStaticData.class.getClassLoader().getResourceAsStream("info_0.xml");

                            break;
                        case 1:
                            if(language.equalsIgnoreCase("CN"))
                                xmlResource = CStaticData.class.getClassLoader().getResourceAsStream("info_1_cn.xml");
                            else
                                xmlResource = CStaticData.class.getClassLoader().getResourceAsStream("info_1.xml");
                            break;
                    }
                }
            }
        }

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document mainDoc = builder.parse(xmlResource);

            //第一關 =>root
            Element root = mainDoc.getDocumentElement();
            NodeList nodeList1 = root.getChildNodes();
            NodeList allLevel = root.getChildNodes();
            switch(iLevel)
            {
                // Finds the iLevel2-th element child of the root, with whitespace text nodes left
                // out of the count, and lists the children of its "item" element. With iLevel2 1
                // and root children text, <a>, text, <b>, the <b> entry is used. If nothing
                // matches, the root's own children stay in place.
                case 2:  //多一層，動態載入目錄
                    NodeList itemLevel2 = root.getChildNodes();
                    int iLevel2Index=0;
                    //取2階目錄
                    for(int i=0;i<nodeList1.getLength();i++){
                        Node node = nodeList1.item(i);
                        //判斷是否真的是節點結構,而不是空行
                        if(node.getNodeType()== Node.ELEMENT_NODE){
                            if(iLevel2Index==iLevel2)
                            {
                                //2nd level 目錄
                                NodeList arrItemLevel2 = node.getChildNodes();
                                for(int k=0;k<arrItemLevel2.getLength();k++){
                                    Node item = arrItemLevel2.item(k);

                                    if(item.getNodeType()== Node.ELEMENT_NODE) {
                                        if(item.getNodeName().equals("item")) {
                                            // If an entry has several "item" children, the last
                                            // one found wins.
                                            itemLevel2 = item.getChildNodes();
                                        }
                                    }
                                }
                            }
                            iLevel2Index++;
                        }
                    }

                    nodeList1 = itemLevel2;
                    break;

                // Repeats the level-2 walk, then applies the same element counting with iLevel3
                // inside that sublist; each step keeps the list it started from when no match is
                // found.
                case 3:  //多二層，動態載入目錄
                    NodeList subItems = root.getChildNodes();
                    iLevel2Index=0;
                    //取2階目錄
                    for(int i=0;i<nodeList1.getLength();i++){
                        Node node = nodeList1.item(i);
                        //判斷是否真的是節點結構,而不是空行
                        if(node.getNodeType()== Node.ELEMENT_NODE){
                            if(iLevel2Index==iLevel2)
                            {
                                //2nd level 目錄
                                NodeList arrItemLevel2 = node.getChildNodes();
                                for(int k=0;k<arrItemLevel2.getLength();k++){
                                    Node item = arrItemLevel2.item(k);

                                    if(item.getNodeType()== Node.ELEMENT_NODE) {
                                        if(item.getNodeName().equals("item")) {
                                            subItems = item.getChildNodes();
                                        }
                                    }
                                }
                            }
                            iLevel2Index++;
                        }
                    }

                    // Stays in effect only if the level-3 lookup below finds no match.
                    nodeList1 = subItems;
                    int iLevel3Index=0;

                    //取3階目錄
                    for(int i=0;i<subItems.getLength();i++){
                        Node node = subItems.item(i);
                        //判斷是否真的是節點結構,而不是空行
                        if(node.getNodeType()== Node.ELEMENT_NODE){
                            if(iLevel3Index==iLevel3)
                            {
                                //3rd level 目錄
                                NodeList arrItemLevel3 = node.getChildNodes();
                                for(int k=0;k<arrItemLevel3.getLength();k++){
                                    Node item = arrItemLevel3.item(k);

                                    if(item.getNodeType()== Node.ELEMENT_NODE) {
                                        if(item.getNodeName().equals("item")) {
                                            nodeList1 = item.getChildNodes();
                                        }
                                    }
                                }
                            }
                            iLevel3Index++;
                        }
                    }
                    break;

                case 1:  //一層，直接載入
                    break;
            }
            // Each element child becomes exactly one row, so row positions match the element
            // counting used by the level walks above.
            items = new ArrayList<>();
            for(int i=0;i<nodeList1.getLength();i++){
                Node node = nodeList1.item(i);
                //判斷是否真的是節點結構,而不是空行
                if(node.getNodeType()== Node.ELEMENT_NODE){
                    NodeList item = node.getChildNodes();

                    HashMap<String, String> map = new HashMap<String, String>();

                    for(int j=0;j<item.getLength();j++) {
                        Node thisNode = item.item(j);

                        if (thisNode.getNodeType() == Node.ELEMENT_NODE) {
                            // The value is the text of the first child node. An element with no
                            // children gives null from item(0), so the call throws, and the catch
                            // below shows the error while items keeps only the rows built so far.
                            map.put(thisNode.getNodeName(), thisNode.getChildNodes().item(0).getNodeValue());
                        }
                    }

                    items.add(map);
                }
            }
        } catch(Exception e) {
            // Any parse or lookup failure is shown as a long toast rather than ending the
            // activity.
            Toast.makeText(this,"error\n"+e.toString(),Toast.LENGTH_LONG).show();
        }
        // Only the "display" value is shown in each row; the other keys stay in the maps for
        // openItem.
        adapter = new SimpleAdapter(this, items, R.layout.item_expandable_list_group,
                new String[] { "display" }, new int[] { R.id.groupto });

        listView.setAdapter(adapter);

        //允許過慮
        listView.setTextFilterEnabled(true);
    }
}
