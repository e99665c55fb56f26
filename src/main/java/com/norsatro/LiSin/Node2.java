package com.norsatro.LiSin;

//list 的 node
class Node2 {
    //用來存取 object
    Object value;
    int index;
    //存放 Node2 下一個位址的值
    Node2 next;
}
