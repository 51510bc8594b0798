#!/usr/bin/env bash
# Unzips the aar libraries' classes into the class folders and runs Debian's aapt over the app's and the libraries' resources (R and target/resources.ap_).
set -e
cd "$(dirname "$0")"
A=target/aar
rm -rf $A/x target/generated-sources/r
mkdir -p target/classes target/test-classes target/generated-sources/r
res=(); pkgs=()
for f in $A/main/*.aar $A/test/*.aar; do
    d=$A/x/$(basename $f .aar)
    mkdir -p $d && unzip -qo $f -d $d
    out=target/classes; [[ $f == */test/* ]] && out=target/test-classes
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    [[ $f == */com.android.support.* || ! -d $d/res ]] && continue
    # three rewrites that aapt v1 needs
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find $d/res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}") \
    -J target/generated-sources/r -F target/resources.ap_
